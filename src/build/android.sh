#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes on the class paths, and runs Debian's aapt over the app's
# res/ and every AAR's res/ to make R for the app and for each library whose code reads its own R,
# plus the resource apk that Robolectric loads.
set -euo pipefail
base="$1"; target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aar"; classes="$target/classes"; testclasses="$target/test-classes"
mkdir -p "$unpacked" "$classes" "$testclasses" "$target/generated-sources/r"

resdirs=()
while IFS= read -r aar; do
  rel="${aar#$target/aars/}"
  dir="$unpacked/${rel%.aar}"
  out="$classes"
  case "$rel" in androidx/test/*) out="$testclasses";; esac
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # exit 11 (and its caution): the jar holds nothing but META-INF
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  # androidx.core's attributes twin the support library's; aapt rejects them (its R still comes out)
  case "$rel" in androidx/core/*|androidx/test/*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
done < <(find "$target/aars" -name '*.aar' | sort)

packages=android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview
packages=$packages:android.support.v7.preference:android.support.compat:android.support.coordinatorlayout
packages=$packages:android.support.mediacompat:android.support.transition:androidx.core:com.bumptech.glide
packages=$packages:ru.noties.markwon.renderer:com.google.android.flexbox:com.mikhaellopez.circularprogressbar
packages=$packages:com.github.piasy.biv:com.davemorrissey.labs.subscaleview:com.onesignal:com.google.android.gms
packages=$packages:io.android.richeditor

gen="$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages" \
  -S "$base/src/main/res" "${resdirs[@]}"
# the project keeps its own checked-in Manifest class
rm -f "$gen/io/jalvovel/android/Manifest.java"
