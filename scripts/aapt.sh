#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes), links the app's
# resources with theirs through Debian's aapt, and writes Robolectric's test_config.properties.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/aapt
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
RES="-S src/main/res"
PKGS=""
for f in $T/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    if [ -d "$d/res" ]; then
        # aapt v1 does not take <id name="x"/> in values files
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m -M src/main/AndroidManifest.xml $RES --auto-add-overlay -I $FRAMEWORK \
    -J $T/generated-sources/aapt --extra-packages "${PKGS#:}" -F $T/resources.ap_
# The app's own R.java is in src/main/java; res/values/public.xml keeps aapt's ids equal to it.
rm -f $T/generated-sources/aapt/com/velrelin/cashless/R.java
printf 'android_resource_apk=%s\nandroid_custom_package=com.velrelin.cashless\n' "$(pwd)/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties
