#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, makes R
# for the app, the packages whose R the code imports and each AAR, and packs the resource apk
# that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages whose R the code imports, besides the manifest's own (build/r-packages.txt)
EXTRA=$(grep -v '^#' build/r-packages.txt | tr -s ' \n' ':' | sed 's/^://; s/:$//')

# classes of an earlier build would hide files that no longer compile
rm -rf $T/classes
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
resdirs=()
# AARs built against the old support library (android.support.*), rewritten to AndroidX by Jetifier
# (build/Jetify.java, on the class path that pom.xml hands over) before they are unpacked:
# material-dialogs core 0.9.6.0
JETIFY="core-0.9.6.0"
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"
  if [[ " $JETIFY " == *" $(basename "$f" .aar) "* ]]; then
    java -cp "$JETIFIER_CP" build/Jetify.java "$f" $T/jetified.aar
    f=$T/jetified.aar
  fi
  unzip -qo "$f" -d "$d"
done
for aar in $T/aar/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qqo "$aar/classes.jar" -d $T/classes
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qqo "$jar" -d $T/classes; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # The API 29 framework lacks android:lStar, which androidx.core 1.6+ declares
    # and aapt knows <item type="id"> alone
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i -e '/android:lStar/d' \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    resdirs+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && EXTRA="$EXTRA:$pkg"
  fi
done

# Assets: each AAR's assets/ merged with the app's (the app's win), as an APK build merges them
rm -rf $T/assets && mkdir -p $T/assets
for aar in $T/aar/*/; do [ -d "$aar/assets" ] && cp -r "$aar/assets/." $T/assets/; done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/

# The app's version is the build's (pom.xml's <version>, handed over as APP_VERSION, e.g. 1.2.3);
# its code is 10000 * major + 100 * minor + patch
IFS=. read -r major minor patch <<< "${APP_VERSION%%-*}"
VERSION_CODE=$(( 10#${major:-0} * 10000 + 10#${minor:-0} * 100 + 10#${patch:-0} ))

aapt package -f -m --auto-add-overlay --no-version-vectors \
  --version-code "$VERSION_CODE" --version-name "$APP_VERSION" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A $T/assets \
  -I $FRAMEWORK --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_

# Robolectric reads the manifest, the resource apk and the assets from here
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=org.lansaza.watchface
PROPS
