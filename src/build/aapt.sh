#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs and jars that maven-dependency-plugin
# copied into target/aar on the class paths (main into target/classes, test into target/test-classes),
# makes R and the resource table with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
t=target
rm -rf $t/aar/x $t/r
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/r
res=() pkgs=()
for kind in main test; do
  out=$t/classes
  [ $kind = test ] && out=$t/test-classes
  for f in $t/aar/$kind/*; do
    n=$(basename "$f")
    d=$t/aar/x/$kind-${n%.*}
    case $f in
      *.jar) unzip -qo "$f" -d "$out" ;;
      *.aar)
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
          [ -f "$j" ] && unzip -qo "$j" -d "$out"
        done
        if [ $kind = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
          res+=(-S "$d/res")
          pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi ;;
    esac
  done
done
# aapt (v1) knows neither API 31's android:lStar nor aapt2's <id name="x"/> form.
grep -rlZ 'android:lStar' $t/aar/x/main-*/res | xargs -0r sed -i '/android:lStar/d'
grep -rlZ '<id name=' $t/aar/x/main-*/res | xargs -0r sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/r -F $t/resources.ap_
# core reads ColorStateListItem_android_lStar, whose attribute went above: it reads lStar instead.
sed -i 's|\(\s*public static \(final \)\?int\) ColorStateListItem_lStar\s*=\s*\([0-9]*\);|&\n\1 ColorStateListItem_android_lStar = \3;|' $t/r/androidx/core/R.java
javac -nowarn -encoding UTF-8 -d $t/classes $(find $t/r -name '*.java')
cat > $t/test-classes/com/android/tools/test_config.properties <<CONFIG
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bellemex.re.view.make
CONFIG
