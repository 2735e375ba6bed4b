#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks each AAR that maven-dependency-plugin copied to
# target/aar-files, puts its classes on the class path (target/classes), links the app's resources with the AARs'
# through Debian's aapt against Debian's framework-res.apk (aapt can't add a configuration to a file
# resource through an overlay, so the AARs' file resources are merged into one folder, their values
# each kept in a folder of their own), writes R.java for the app and for each library
# package, the resource apk, and the test_config.properties that Robolectric's binary resource mode reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools"
res=()
pkgs=()
rm -rf "$t/res-files" "$t/res-values"
for a in "$t"/aar-files/*.aar; do
    d=$t/aars/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
        unzip -qo "$d/classes.jar" -d "$t/classes"
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
    fi
    if [ -d "$d/res" ]; then
        v=$t/res-values/$(basename "$d")
        for c in "$d"/res/*/; do
            [ -d "$c" ] || continue
            case $(basename "$c") in
                values*) mkdir -p "$v/$(basename "$c")"
                         for f in "$c"*.xml; do
                             sed 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$f" > "$v/$(basename "$c")/$(basename "$f")"
                         done ;;
                *) mkdir -p "$t/res-files" && cp -r "$c" "$t/res-files/" ;;
            esac
        done
        [ -d "$v" ] && res+=(-S "$v")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs+=("$p")
done
rm -f "$t/classes/META-INF/"*.SF "$t/classes/META-INF/"*.RSA "$t/classes/META-INF/"*.DSA
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -S "$t/res-files" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dortatix.dortatix
PROPS
