#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class paths
# (main AARs into target/classes, Robolectric's androidx.test AARs into target/test-classes)
# and makes R and the binary resources (target/resources.ap_) with Debian's aapt.
set -euo pipefail
target=$1
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  for f in "$aar/$kind"/*.aar; do
    dir=${f%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$f")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
  done
done

res=""
for lib in material appcompat appcompat-resources constraintlayout cardview recyclerview \
    swiperefreshlayout viewpager2 coordinatorlayout transition core; do
  res="$res -S $aar/main/$lib/res"
done
packages=androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.cardview
packages=$packages:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core
packages=$packages:androidx.customview:androidx.drawerlayout:androidx.fragment:androidx.loader
packages=$packages:androidx.recyclerview:androidx.swiperefreshlayout:androidx.transition
packages=$packages:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.viewpager
packages=$packages:androidx.viewpager2:com.google.android.material
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$packages" -F "$target/resources.ap_"
