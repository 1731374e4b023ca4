/*
 * Runs the onboarding flow. A fixed catalogue of slides is built lazily and handed to
 * OnboardingViewModel on every resume, along with the slide ids already shown and the ids
 * requested by the launching intent; each list the view model publishes is shown in a pager. The
 * bottom button runs the current slide's nextAction. When that returns true, or the slide has
 * none, the pager moves on; slides that wait for a system answer move on from
 * onRequestPermissionsResult or onActivityResult instead. Shown ids, the intro flag and the last
 * changelog version are kept in preference delegates. An empty list, or a click past the last
 * page, opens the app loader and finishes the activity.
 */
package org.lansaza.app

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import adapter.SlidesPagerAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import org.lansaza.app.PreferenceDelegates.BooleanPreference
import org.lansaza.app.PreferenceDelegates.IntPreference
import org.lansaza.app.PreferenceDelegates.StringSetPreference
import org.lansaza.config.BuildEnv
import org.lansaza.config.KConfig
import org.lansaza.config.PowerConfig
import org.lansaza.config.Space
import org.lansaza.storage.SpaceStore
import org.lansaza.config.AppConfig
import org.lansaza.config.variants.Variants
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.animateVisibility
import org.lansaza.lib.extensions.sendAction
import org.lansaza.lib.extensions.setVisibleAnimated
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.extensions.versionCode
import org.lansaza.lib.onboarding.data.OnboardingSlide
import org.lansaza.lib.onboarding.viewmodel.OnboardingViewModel
import org.lansaza.lib.widget.AdvancedViewPager
import org.lansaza.lib.widget.CheckableIconActionCard
import resources.R
import transformer.DefaultPageTransformer

open class OnBoardingActivity : ToolbarActivity() {

    /**
     * Created in onCreate and reached later only through safe calls, so onResume does nothing if
     * it is still null.
     */
    private var viewModel: OnboardingViewModel? = null

    override val isNavigationEnabled: Boolean = true

    /**
     * Built lazily so that getString and applicationContext run after the activity has a context,
     * not while it is being constructed. The order here is the catalogue order given to
     * loadSlides; which slides appear also depends on each condition and on the view model.
     */
    private val allSlides: List<OnboardingSlide> by lazy {
        // Conditions receive a context and whether the slide was already shown. Battery needs it
        // unshown, supported and enabled. The folder picker needs it unshown and no storage root
        // set. The add-widget slide ignores the shown flag and needs the widget variant with no
        // stored spaces. Emergency unlock needs it unshown on the lockScreen variant. The battery
        // action opens its screen and returns true, so the pager moves on at once. The picker
        // action returns false and waits for onActivityResult.
        listOf(
                OnboardingSlide(SLIDE_WELCOME,
                        R.layout.k_onboarding_slide_welcome,
                        R.string.support_onboarding_welcome_title,
                        R.string.support_onboarding_welcome_text,
                        showToolbar = false,
                        buttonText = R.string.support_onboarding_welcome_letsgo
                ),
                OnboardingSlide(SLIDE_PRIVACY,
                        R.layout.k_onboarding_slide_terms,
                        R.string.settings_privacy_policy,
                        htmlText = getString(R.string.privacy_policy_content),
                        buttonText = R.string.action_accept,
                        condition = PrivacyCondition
                ),
                OnboardingSlide(SLIDE_COMMUNITY,
                        R.layout.k_onboarding_slide_community,
                        R.string.support_onboarding_community_title,
                        R.string.support_onboarding_community_text
                ),
                OnboardingSlide(SLIDE_PERMISSIONS,
                        R.layout.k_onboarding_slide_permissions,
                        R.string.support_onboarding_permissions_title,
                        R.string.support_onboarding_permissions_text,
                        condition = PermissionsCondition,
                        nextAction = {
                            var ready = true
                            val permissions = mutableListOf<String>()

                            findViewById<CheckableIconActionCard>(R.id.support_permission_location)?.run {
                                // Only a checked location card adds permissions. If the card is
                                // not in the current layout, findViewById gives null, the list
                                // stays empty and the slide advances at once.
                                if (isChecked) {
                                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                                    // Bluetooth permissions are asked for only together with
                                    // location, and only when BuildEnv reports Bluetooth support.
                                    if (BuildEnv.hasBluetoothSupport()) {
                                        permissions.add(Manifest.permission.BLUETOOTH)
                                        permissions.add(Manifest.permission.BLUETOOTH_ADMIN)
                                        // Background location is a separate runtime permission
                                        // only from Android Q on, and from Android R on it cannot
                                        // be requested together with foreground location.
                                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                        }
                                        // From Android S on, advertise, connect and scan are
                                        // runtime permissions, so they are added on top of the
                                        // older Bluetooth pair.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                            permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
                                            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                                            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                                        }
                                    }
                                }
                            }
                            if (permissions.isNotEmpty()) {
                                // The request code is the app's version code cut to Int.
                                // onRequestPermissionsResult moves on for any request code, so
                                // this value is never matched later.
                                ActivityCompat.requestPermissions(
                                        this@OnBoardingActivity,
                                        permissions.toTypedArray(),
                                        versionCode.toInt()
                                )
                                // Returning false keeps the pager on this slide until the system
                                // dialog answers and onRequestPermissionsResult advances it.
                                ready = false
                            }
                            ready
                        }),
                OnboardingSlide(SLIDE_BATTERY,
                        R.layout.k_onboarding_slide_battery,
                        R.string.settings_battery_optimization_warning,
                        htmlText = BatteryOptimizationActivity.getWarningText(applicationContext),
                        buttonText = R.string.action_accept,
                        condition = { context, shown ->
                            !shown
                                    && PowerConfig.isSupported(context)
                                    && PowerConfig.get(context).isEnabled
                        },
                        nextAction = {
                            sendAction(BatteryOptimizationActivity.ACTION)
                            true
                        }
                ),
                OnboardingSlide(SLIDE_PICK_STORAGE,
                        R.layout.k_onboarding_slide_pick_storage,
                        R.string.action_pick_folder,
                        R.string.storage_picker_desc,
                        buttonText = R.string.action_pick_folder,
                        condition = { _, shown ->
                            val config = AppConfig.get(applicationContext)
                            config.storageRoot() == null
                                    && !shown
                        },
                        nextAction = {
                            // The pager moves on once the picker answers
                            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PICK_STORAGE_REQUEST)
                            false
                        }
                ),
                OnboardingSlide(SLIDE_APP_ON_SD_CARD,
                        R.layout.k_onboarding_slide_app_moved_to_sd,
                        R.string.intro_app_moved_to_sd_title,
                        R.string.intro_app_moved_to_sd_desc,
                        showTabs = false,
                        buttonText = R.string.action_close,
                        condition = AppOnSdCondition,
                        nextAction = AppOnSdAction(this)
                ),
                OnboardingSlide(SLIDE_NO_ACTIVE_SPACE,
                        R.layout.k_onboarding_slide_add_widget,
                        R.string.support_onboarding_add_widget_title,
                        R.string.widget_add_first,
                        showTabs = false,
                        buttonText = R.string.action_close,
                        condition = { _, _ ->
                            BuildEnv.getVariant() == Variants.widget &&
                                    SpaceStore.getSpaces(this).isEmpty()
                        },
                        nextAction = NoActiveSpaceAction(this)
                        ),
                OnboardingSlide(SLIDE_EMERGENCY_UNLOCK,
                        R.layout.k_onboarding_slide_emergency_unlock,
                        R.string.intro_emergency_unlock,
                        R.string.intro_emergency_unlock_desc,
                        condition = { _, shown ->
                            !shown && BuildEnv.getVariant() == Variants.lockScreen
                        }
                )
        )
    }

    /**
     * Holds the version code whose changelog was last handled. A value of 0 means nothing has been
     * recorded yet, and launchMainAndFinish treats that as the very first run.
     */
    private var lastShownChangelog: Int by IntPreference(LAST_CHANGELOG_SHOWN)
    /**
     * Read and written as a whole set. markSlideShown copies it, adds one id and writes it back.
     */
    private var shownSlides: Set<String> by StringSetPreference(ONBOARDING_SHOWN_SLIDES)
    /**
     * Read once in onCreate: when true, it is reset to false and the shown set is overwritten.
     */
    private var appIntroShown: Boolean by BooleanPreference(INTRO_SHOWN)

    /**
     * Splits the extra on commas. For example, "kustom.slide.PERMISSIONS,kustom.slide.BATTERY"
     * gives a two-element array, and a missing extra gives an empty array.
     */
    private val requestedSlides: Array<String>
        get() = intent?.extras?.getString("kustom.onboarding.extra.SLIDES")?.split(',')?.toTypedArray() ?: emptyArray()
    /**
     * Null when the SPACE_ID extra is absent; otherwise it is forwarded to the app loader in
     * launchMainAndFinish.
     */
    protected val spaceFromIntent: Space?
        get() = intent?.getStringExtra("kustom.extra.SPACE_ID")?.let { Space.fromId(it) }

    /**
     * The slide ids below are the values stored in shownSlides and matched against the intent's
     * requested ids.
     */
    companion object {
        const val LAST_CHANGELOG_SHOWN = "last_changelog_shown"
        const val INTRO_SHOWN = "intro_shown"
        const val ONBOARDING_SHOWN_SLIDES = "onboarding_shown_slides"
        const val SLIDE_WELCOME = "kustom.slide.WELCOME"
        const val SLIDE_COMMUNITY = "kustom.slide.COMMUNITY"
        const val SLIDE_PRIVACY = "kustom.slide.PRIVACY"
        const val SLIDE_PERMISSIONS = "kustom.slide.PERMISSIONS"
        const val SLIDE_APP_ON_SD_CARD = "kustom.slide.APP_ON_SD_CARD"
        const val SLIDE_NO_ACTIVE_SPACE = "kustom.slide.NO_ACTIVE_SPACE"
        const val SLIDE_PICK_STORAGE = "kustom.slide.PICK_STORAGE"
        const val SLIDE_BATTERY = "kustom.slide.BATTERY"
        const val SLIDE_EMERGENCY_UNLOCK = "kustom.slide.EMERGENCY_UNLOCK"
        /**
         * Matched in onActivityResult to recognise the folder picker's answer.
         */
        private const val PICK_STORAGE_REQUEST = 34236
    }

    override fun getScreenName(): String {
        return "onboarding"
    }

    /**
     * Opens the app loader, may open the changelog, then finishes. It is reached when the slide
     * list is empty or the last page is passed.
     */
    private fun launchMainAndFinish() {
        // CLEAR_TOP is added so an existing loader instance on the back stack is reused rather
        // than stacked again.
        sendAction("org.lansaza.APP_LOADER") { i ->
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            if (intent?.getStringExtra("kustom.extra.PRESET_URI") == null) {
                intent?.data?.toString()?.run {
                    if (startsWith("kfile://")) {
                        i.putExtra("kustom.extra.PRESET_URI", this)
                    }
                }
            }

            spaceFromIntent?.let {
                i.putExtra("kustom.extra.SPACE_ID", it.id.toString())
            }
        }

        val appVersion = versionCode
        AppLog.debug(tag, "Release: $appVersion, lastChangelog: $lastShownChangelog")
        // Example traces: stored 0 and version 120 opens no changelog and stores 120. Stored 110
        // and version 120 opens the changelog and stores 120. Stored 120 and version 120 does
        // nothing unless KConfig reports a first run, in which case the changelog opens again
        // because the stored value is not 0.
        if (lastShownChangelog < appVersion || KConfig.get(this).isFirstRun) {
            if (lastShownChangelog != 0) {
                // Not first run ever
                sendAction("org.lansaza.APP_CHANGELOG")
            }
            // versionCode is narrowed to Int to fit the Int preference.
            lastShownChangelog = appVersion.toInt()
        }

        finish()
    }

    /**
     * Called for every non-null list the view model emits, so it must tolerate running again on
     * the same views.
     */
    private fun showSlides(slides: List<OnboardingSlide>) {
        findViewById<MaterialButton>(R.id.onboarding_button)?.run {
            // The button, pager and app bar show only when there are slides; the progress view
            // shows only when there are none.
            setVisibleAnimated(slides.isNotEmpty())
        }
        findViewById<AdvancedViewPager>(R.id.onboarding_pager)?.run {
            setVisibleAnimated(slides.isNotEmpty())
        }
        findViewById<View>(R.id.appbar)?.run {
            setVisibleAnimated(slides.isNotEmpty())
        }
        findViewById<View>(R.id.list_item_progress)?.run {
            setVisibleAnimated(slides.isEmpty())
        }
        // Nothing left to show, so the activity goes straight to the main screen without wiring up
        // the pager.
        if (slides.isEmpty()) {
            launchMainAndFinish()
            return
        }

        findViewById<AdvancedViewPager>(R.id.onboarding_pager)?.run {
            scrollDurationFactor = 6.0

            setPageTransformer(true, DefaultPageTransformer())

            // On each page change, the slide at that position drives the dots and the button.
            setOnPageSelected { position ->
                val slide = slides[position]
                this@OnBoardingActivity.findViewById<TabLayout>(R.id.onboarding_dots)?.run {
                    // Dots also need more than one slide, so a single-slide list hides them even
                    // when showTabs is true.
                    animateVisibility(slide.showTabs && slides.size > 1, duration = 100L)
                }
                this@OnBoardingActivity.findViewById<MaterialButton>(R.id.onboarding_button)?.run {
                    // setText uses buttonText as given by the slide.
                    visibility = if (slide.isButtonVisible) View.VISIBLE else View.GONE
                    setText(slide.buttonText)
                }
            }

            this@OnBoardingActivity.findViewById<TabLayout>(R.id.onboarding_dots)?.setupWithViewPager(this, true)

            this@OnBoardingActivity.findViewById<MaterialButton>(R.id.onboarding_button)?.run {
                // A nextAction returning false leaves the pager where it is, and a null action
                // advances directly.
                setOnClickListener {
                    val currentSlide = slides[currentItem]
                    currentSlide.nextAction?.let { action ->
                        if (action()) {
                            advanceOrFinish()
                        }
                    } ?: advanceOrFinish()
                    // The slide is recorded as shown right after its action runs, even when the
                    // action returned false and is still waiting on a dialog or picker.
                    currentSlide.slideId?.let(this@OnBoardingActivity::markSlideShown)
                }
            }

            // A new adapter is set on each call, built from the list just received.
            adapter = SlidesPagerAdapter(supportFragmentManager, slides)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_onboarding_activity)
        AppLog.debug(tag, "Starting: spaceId $spaceFromIntent")
        setToolbarTitle(getString(R.string.app_name), KActivityToolbarTitleStyle.SMALL)
        setToolbarIcon(R.drawable.ic_launcher)

        if (appIntroShown) {
            // Intro already shown, skip the welcome and community slides
            appIntroShown = false
            // Assignment replaces any ids stored before rather than adding to them.
            shownSlides = setOf(SLIDE_WELCOME, SLIDE_COMMUNITY)
        }

        // Null emissions are ignored; each non-null list is passed to showSlides.
        viewModel = ViewModelProvider(this).get(OnboardingViewModel::class.java).also {
            it.slides.observe(this, Observer { slides ->
                if (slides != null) {
                    showSlides(slides)
                }
            })
        }
    }

    override fun onDestroy() {
        // The dots and pager drop their links to the adapter and page listener before the activity
        // is destroyed.
        findViewById<TabLayout>(R.id.onboarding_dots)?.setupWithViewPager(null)
        findViewById<AdvancedViewPager>(R.id.onboarding_pager)?.run {
            adapter = null
            setOnPageSelected(null)
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Advances whether the permissions were granted or denied; the results are not inspected
        // here.
        advanceOrFinish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the folder picker's request code is handled; other results pass through to the
        // superclass alone.
        if (requestCode == PICK_STORAGE_REQUEST) {
            // The folder picked is kept across restarts; a cancelled pick leaves none and moves on
            data?.data?.takeIf { resultCode == RESULT_OK }?.let { uri ->
                contentResolver.takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // Once a root is stored, the picker slide's condition turns false on the next
                // load.
                AppConfig.get(this).setStorageRoot(uri)
            }
            // Advances for both a picked folder and a cancelled pick.
            advanceOrFinish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the battery screen, a permission dialog or the
        // picker recomputes the list with the current shown set.
        viewModel?.loadSlides(
                context = this,
                ignoreSlideIds = shownSlides,
                requestedSlideIds = requestedSlides,
                availableSlides = allSlides
        )
    }

    /**
     * When the pager view is not found, nothing happens.
     */
    fun advanceOrFinish() {
        findViewById<AdvancedViewPager>(R.id.onboarding_pager)?.run {
            if (isLastPage) {
                launchMainAndFinish()
            } else {
                goToNextPage()
            }
        }
    }

    /**
     * Duplicates collapse through toSet. For example, adding A to {A, B} stores {A, B} again.
     */
    fun markSlideShown(slideId: String) {
        shownSlides = shownSlides.toMutableList().apply {
            add(slideId)
        }.toSet()
    }
}
