#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars and puts their classes on the class path
# (target/classes; the test-only monitor and espresso-idling-resource in target/test-classes), makes
# R for the app and each library with Debian's aapt, and tells Robolectric where the resources are.
set -euo pipefail
t=target
mkdir -p $t/aar $t/gen $t/classes $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    case $aar in
        */androidx.test.*) unzip -qo "$d/classes.jar" -d $t/test-classes -x 'META-INF/*'; continue ;;
    esac
    unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m -J $t/gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.ObviVex.GreenWallpapers
PROPS
