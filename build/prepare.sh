#!/usr/bin/env bash
# Unzips the AARs copied by libs.xml, runs Debian's aapt over the app's resources and theirs
# (writing R.java for the app and each library package, and the resource table), and writes
# Robolectric's test_config.properties. Run from the project root.
set -euo pipefail
out=target/libs
rm -rf "$out/aars" "$out/gen" "$out/test-config"
mkdir -p "$out/aars" "$out/gen" "$out/test-config/com/android/tools"
res_args=() packages=()
for aar in "$out"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aars/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ "$name" != monitor ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=valnotia.workout.creator
PROPS
