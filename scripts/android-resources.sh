#!/usr/bin/env bash
# Joins the Android libraries (AARs) to the build: unpacks their classes and resources, makes R for
# the app and every library package with Debian's aapt, packages the app's resources and assets into
# the resource APK that Robolectric reads, and writes Robolectric's test_config.properties.
# Called by Maven (pom.xml, generate-sources) with the project directory and the build directory.
set -euo pipefail
base=$1; target=$2
aar=$target/aar; work=$aar/unpacked
rm -rf "$work" "$target/aar-classes" "$target/aar-test-classes" "$target/generated-sources/r"
mkdir -p "$work" "$target/aar-classes" "$target/aar-test-classes" "$target/generated-sources/r" "$aar/ids/values"

res_dirs=(); packages=()
for file in "$aar"/all/*.aar; do
  name=$(basename "$file" .aar)
  unzip -q -o "$file" -d "$work/$name"
  classes=$target/aar-test-classes
  if [[ -f $aar/main/$name.aar ]]; then
    classes=$target/aar-classes
    if [[ -d $work/$name/res ]]; then
      rm -rf "$work/$name"/res/*-v3[0-9]* "$work/$name"/res/*-v3[0-9]-*
      find "$work/$name/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      res_dirs+=(-S "$work/$name/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -1)")
  fi
  [[ -f $work/$name/classes.jar ]] && unzip -q -o "$work/$name/classes.jar" -d "$classes" -x 'META-INF/*'
  for lib in "$work/$name"/libs/*.jar; do [[ -f $lib ]] && unzip -q -o "$lib" -d "$classes" -x 'META-INF/*'; done
done

# ids that a library uses before its own @+id: declared once, in a last values folder
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$work"/*/res 2>/dev/null | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$aar/ids/values/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.zaldeno.abokiforex$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 30 \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" -S "$aar/ids" \
  $( [[ -d $base/src/main/assets ]] && echo -A "$base/src/main/assets" ) -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zaldeno.abokiforex
PROPS
