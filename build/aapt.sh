#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aar onto the compile classpath (target/classes),
# then runs Debian's aapt over the app's resources, each library's and the ViewPagerIndicator apklib's,
# making R for every package and target/resources.ap_ for Robolectric.
set -euo pipefail
target=$1; base=$2
res="-S $base/src/main/res"; pkgs=""
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
res="$res -S $target/apklib/viewpagerindicator/res"; pkgs="$pkgs:com.viewpagerindicator"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay ${pkgs:+--extra-packages ${pkgs#:}} \
  -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" $res \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
