#!/bin/bash
# Unpacks the AAR and apklib libraries and runs Debian's aapt: R for the app and each library, and the resource package.
set -e
B=${1:-target}
cd "$(dirname "$0")/.."
S="-S src/main/res"; P=""
mkdir -p $B/classes $B/test-libs $B/generated-sources/r $B/lib
for f in $B/aar/*.aar $B/aar/*.apklib; do
  n=$(basename "${f%.*}"); d=$B/lib/$n
  [ -d $d ] || unzip -qo "$f" -d $d
  # apklib sources that need FloatMath (gone from Android) or override LinearLayout.hasDividerBeforeChildAt
  # with weaker access; TabPageIndicator, which needs the latter, is in stubs/
  rm -rf $d/src/com/handmark/pulltorefresh/library/PullToRefreshWebView*.java $d/src/com/handmark/pulltorefresh/library/extras \
    $d/src/com/viewpagerindicator/{LinePageIndicator,IcsLinearLayout,IconPageIndicator,TabPageIndicator}.java
  case $n in androidx.*) [ -d $B/test-libs/$n ] || unzip -qo $d/classes.jar -d $B/test-libs/$n; continue;; esac
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $B/classes -x 'META-INF/*' || true
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -J $B/generated-sources/r -M src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $B/resources.ap_
rm -f $B/generated-sources/r/eventor/hk/com/eventor/Manifest.java
