#!/usr/bin/env bash
# Part of the Maven build (generate-sources). Maven puts no AAR on a class path, so this takes each
# AAR that the build copied to target/aars: its classes into target/classes, and its res/ into a
# copy with the three changes that Debian's aapt needs. aapt then makes R for the app and for every
# library package, and the resource APK that Robolectric reads (test_config.properties).
set -euo pipefail
base=$(cd "$1" && pwd)
out=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aar-res" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/aar-res" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_dirs=()
packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip exits with 11 when a jar has no META-INF to leave out.
            [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages+=("$package")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" "$out/aar-res/$name"
        # aapt reads <id name="x"/> only as <item type="id" .../>.
        find "$out/aar-res/$name" -path '*/values*' -name '*.xml' -exec \
            sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        # Library layouts point at ids that only their own R declares.
        find "$out/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res_dirs+=(-S "$out/aar-res/$name")
    fi
done
# constraintlayout's Transform redefines android:translationX/Y/Z with a format.
find "$out/aar-res" -path '*constraintlayout*' -path '*/values*' -name '*.xml' -exec \
    sed -i 's/<attr format="[a-z]*" name="android:\(translation[XYZ]\)"\s*\/>/<attr name="android:\1"\/>/g' {} +
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.wellalix.imap_app$' | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.wellalix.imap_app
PROPS
