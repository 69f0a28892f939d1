#!/bin/bash
# Run by Maven: unpacks the AARs' classes (androidx.test's for the tests) and makes R with aapt.
set -e
cd target
res= packages=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  mkdir -p $dir && (cd $dir && jar xf ../../$aar)
  classes=classes
  case $aar in aar/androidx.test.*) classes=test-classes ;; esac
  mkdir -p $classes && (cd $classes && jar xf ../$dir/classes.jar)
  [ -d $dir/res ] && res="$res -S $dir/res"
  [ -s $dir/R.txt ] && packages="$packages:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | cut -d'"' -f2)"
done
mkdir -p generated-sources/r
aapt package -f -m -M ../src/main/AndroidManifest.xml -S ../src/main/res $res --auto-add-overlay \
  --extra-packages ${packages#:} -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F batterysaver.apk
