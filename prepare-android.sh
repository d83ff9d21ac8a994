#!/bin/sh
# Run by Maven in generate-sources: unpacks the .aar libraries onto the class paths, makes R and the
# resource package with Debian's aapt, and tells Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")"
base=$(pwd)
target="$base/target"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/exploded"

# unpack DIR OUT: each aar in DIR is opened under target/exploded, its classes go into OUT
unpack() {
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/exploded/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$j" ]; then (cd "$2" && jar xf "$j"); fi
    done
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

res=""
packages=""
for aar in "$target"/aar/*.aar; do
  dir="$target/exploded/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$pkg"
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanvelio.file.explorer
EOF
