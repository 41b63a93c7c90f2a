#!/bin/bash
# Puts the AARs' classes on the class path and makes R and the resources apk with Debian's aapt.
# Arguments: the project's folder and its target folder.
set -e
base=$1 target=$2
res=() pkgs=()
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar} classes=$target/classes
    [[ $aar == */aar-test/* ]] && classes=$target/test-classes
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [[ $aar == */aar-test/* ]] && continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ]; then
        # aapt 1 knows neither the API 31 attribute android:lStar nor <id> outside <item>.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
            -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.elvator.chat.sdk
PROPS
