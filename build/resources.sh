#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path (target/classes)
# and runs Debian's aapt over the app's and the libraries' resources to make R.java and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
pkgs="com.valtaren.colorpicker"
resdirs=""
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar)
  d=$T/aar-x/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && unzip -qo "../../aar/$n.aar")
    [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../aar-x/$n/classes.jar" -x 'META-INF/*')
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkgs="$pkgs:$p"; resdirs="$resdirs -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.valtaren.weekyplanner
P
