#!/usr/bin/env bash
# Puts the AAR dependencies' classes on the class path and builds the resources with Debian's aapt:
# target/app.apk (for Robolectric), the libraries' R classes (target/generated-sources/r) and
# Robolectric's test_config.properties. Run by Maven (generate-sources) from the project root.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
packages=()
resdirs=()
for scope in main test; do
  dest=$T/classes
  [ "$scope" = test ] && dest=$T/test-classes
  for aar in "$T"/aars/$scope/*.aar; do
    [ -f "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      resdirs+=(-S "$dir/res")
    fi
  done
done
# aapt 10 rejects <id name="x"/> and android:lStar in newer libraries' values.
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
  -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.apk" -J "$T/generated-sources/r" \
  --extra-packages "$extra"
# The app's own R.java (src/main/java) stays; its ids are pinned by res/values/public.xml.
rm -f "$T/generated-sources/r/com/example/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example
PROPS
