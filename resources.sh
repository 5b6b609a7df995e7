#!/usr/bin/env bash
# Takes the AARs that Maven copied apart: their classes go to target/classes (the test ones to
# target/test-classes), their resources to aapt, which writes R and the resource package that
# Robolectric reads.
set -e
cd "$(dirname "$0")"
top=$PWD out=target
res=() packages=()
for kind in main test; do
  dest=$out/classes; [ $kind = test ] && dest=$out/test-classes
  mkdir -p "$dest"
  for aar in $out/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar/$kind/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$top/$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$dest" && jar xf "$top/$jar")
    done
    if [ $kind = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p $out/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $out/generated-sources/r ${extra:+--extra-packages $extra} -F $out/resources.ap_
config=$out/test-classes/com/android/tools
mkdir -p $config
cat > $config/test_config.properties <<END
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$out/resources.ap_
android_custom_package=com.quinny898.xposed.googlekeyboardcustomsmileys
END
