#!/bin/bash
# Dev aid: runs aapt and javac over the whole tree into a private folder (default /tmp/check-$USER-$$),
# so that several people can check their work without touching target/. Needs one `mvn generate-sources` first
# (it uses target/classes for the unpacked AAR classes)
# and target/cp.txt (mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt). Prints javac's errors.
cd "$(dirname "$0")/.."
O=${1:-/tmp/check-$$}
rm -rf "$O"; mkdir -p "$O/gen" "$O/cls"
res=""; pk="com.valtaren.colorpicker"
for d in target/aar-x/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && { res="$res -S $d/res"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; }
done
aapt package -f -m --auto-add-overlay --extra-packages "$pk" -J "$O/gen" -M src/main/AndroidManifest.xml \
  -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk -F "$O/res.ap_" || exit 1
EXC=$(sed -n 's:.*<exclude>\(.*\)</exclude>.*:\1:p' pom.xml | grep -v StartApp | sed 's:\*\*/::')
find src/main/java stubs -name '*.java' 2>/dev/null > "$O/srcs"
for e in $EXC; do grep -v "/$e\$" "$O/srcs" > "$O/s2"; mv "$O/s2" "$O/srcs"; done
find "$O/gen" -name '*.java' >> "$O/srcs"
M=~/.m2/repository
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 1000 -d "$O/cls" \
  -cp "target/classes:$(cat target/cp.txt)" \
  @"$O/srcs" 2>&1 | grep -v '^warning\|^Note:\|bootstrap class path'
