/*
 * Robolectric tests of the watch app's start, its boot receiver and its info provider. The start
 * test gathers started services across polls, because the start runs on another scheduler. It then
 * reports the companion as running and expects ensureCompanionRunning to start nothing. The boot
 * test sends two boot broadcasts and expects one periodic job. The provider test writes a preview
 * file and reads it back through a content URI.
 */
package org.lansaza.watchface

import android.app.ActivityManager
import android.content.ComponentName
import android.app.job.JobScheduler
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.UriBuilder
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.KEnvType
import org.lansaza.lib.KustomApp
import org.lansaza.lib.scheduler.KeepAliveJob
import org.lansaza.storage.SpaceStore
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class BootAndProviderTest {

    @Test
    fun theApplicationRunsTheSharedStartAndStartsTheCompanionOnce() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(WatchApp::class.java, app.javaClass)
        assertEquals(KEnvType.WATCHFACE, KustomApp.getEnvType())
        // nextStartedService removes what it returns, so each call yields only services started
        // since the previous call.
        val started = { generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList() }
        // The start runs on the io scheduler
        val starts = mutableListOf<String?>()
        // Each poll appends the newly started services, so nothing popped while waiting is lost
        // before counting.
        waitFor("the companion's start") { starts += started(); WatchCompanionService::class.java.name in starts }
        // Runs anything queued on the main looper so a second start would be caught before the
        // count.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, (starts + started()).count { it == WatchCompanionService::class.java.name })

        // Started again while the service runs: no second start
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, WatchCompanionService::class.java) }
        // The companion is listed as running; the assertion below expects the call to see this and
        // start nothing.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        WatchApp.ensureCompanionRunning(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, started().count { it == WatchCompanionService::class.java.name })
    }

    @Test
    fun aBootBroadcastSchedulesTheKeepAliveJobOnce() {
        val ctx = RuntimeEnvironment.getApplication()
        ctx.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.packageName))
        // Idling after each broadcast lets its receiver run before the next one arrives.
        shadowOf(Looper.getMainLooper()).idle()
        ctx.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val jobs = ctx.getSystemService(JobScheduler::class.java)!!.allPendingJobs
        // Exactly one job id is pending, though boot arrived twice.
        assertEquals(listOf(KeepAliveJob.JOB_ID), jobs.map { it.id })
        assertEquals(true, jobs[0].isPeriodic)
    }

    @Test
    fun theInfoProviderOpensASpacesPreview() {
        val ctx = RuntimeEnvironment.getApplication()
        // Registers the provider under UriBuilder's authority so contentResolver routes URIs built
        // by UriBuilder to it.
        Robolectric.setupContentProvider(WatchInfoProvider::class.java, UriBuilder.authority(ctx))
        val space = SpaceId(ConfigVariants.current, 3)
        val png = byteArrayOf(-119, 80, 78, 71, 1, 2, 3)
        SpaceStore.forSpace(space).resolveFile(ctx, "preview.png", true).writeBytes(png)

        // The URI names "preview", while the stored file is "preview.png"; the provider is
        // expected to serve that file for it.
        val uri = Uri.parse(UriBuilder.build(ctx, space, "preview"))
        val read = ctx.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // The bytes must come back unchanged.
        assertArrayEquals(png, read)
    }
}
