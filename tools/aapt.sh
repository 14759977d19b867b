#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the
# classpath (target/classes) and compiles all resources with Debian's aapt.
# Called by exec-maven-plugin in generate-sources:  bash aapt.sh <project.build.directory>
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29 (Debian package android-framework-res)

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes"
RES=()   # -S dir for each AAR with resources
PKGS=()  # package of each AAR whose code uses its own R class (non-empty R.txt)
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  # the AAR's Java code (and any bundled jars) goes straight into target/classes
  unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand, nor the API 31 attr android:lStar
    # (its framework-res.apk is API 29). Field name ColorStateListItem_android_lStar is kept.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
echo "aapt: $(ls "$T"/aar | wc -l) AARs, R classes for com.hn.qingnai + ${#PKGS[@]} library packages, $T/resources.ap_"
