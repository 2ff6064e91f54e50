#!/usr/bin/env bash
# Called by Maven at generate-sources. Unpacks the AARs that the build copied into target/aar,
# merges their classes for javac and the tests, and runs aapt1 to make R for the app and for
# each AAR package, and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
T=target
rm -rf $T/aar-unpacked $T/aar-classes $T/aar-test-classes $T/generated-sources/aapt
mkdir -p $T/aar-classes $T/aar-test-classes $T/generated-sources/aapt $T/robolectric-config/com/android/tools
res_args=()
packages=()
for aar in $T/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes=$T/aar-test-classes
    if [ -f "$T/aar/main/$name.aar" ]; then
        classes=$T/aar-classes
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        if [ -d "$dir/res" ]; then
            # aapt1 rejects aapt2's <id name="x"/> in values.
            find "$dir/res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
            res_args+=(-S "$dir/res")
        fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK_RES" -J $T/generated-sources/aapt --extra-packages "$extra" -F $T/resources.ap_
cat > $T/robolectric-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=org.mirato.android.uVideoProject
PROPS
