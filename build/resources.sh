#!/usr/bin/env bash
# Makes R for the app and for each support library package, and the resource APK that Robolectric reads.
# Run by Maven (generate-sources) after the AARs are copied into target/aar; their classes go
# into target/classes, since Maven puts no AAR on a class path.
set -eu
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  lib=${aar%.aar}
  unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$lib" 2>/dev/null || true
  [ -f "$lib/classes.jar" ] && unzip -qo "$lib/classes.jar" -x 'META-INF/*' -d "$target/classes" >/dev/null 2>&1
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
  case "$package" in androidx.*) continue;; esac   # their attrs clash with the support libraries'
  [ -d "$lib/res" ] || continue
  res_args+=(-S "$lib/res")
  packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/app.ap_
android_custom_package=com.welnelor.myexpressoil
PROPS
