#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks the AARs that Maven copied into target/aars,
# puts their classes into the class folders, and runs aapt once over the app's and the AARs'
# resources, giving R.java and target/resources.ap_, which Robolectric finds through
# com/android/tools/test_config.properties.
set -euo pipefail
target=$1 gen=$2
res=()
unpack() { # the folder of copied AARs, the class folder their classes go to
  local aar dir
  for aar in $(cd "$1" && find . -name '*.aar' | sort); do
    dir=$target/aars/unpacked/$(echo "${aar#./}" | tr / _)
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    (cd "$dir" && jar xf "$1/$aar" && cd "$2" && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  done
}
unpack "$target/aars/main" "$target/classes"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets -J "$gen" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout \
  -F "$target/resources.ap_"
unpack "$target/aars/test" "$target/test-classes"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=sparkle.celebrityapps.selfiewithshraddhakapoor
PROPS
