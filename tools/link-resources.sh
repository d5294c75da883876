#!/usr/bin/env bash
# Unpacks the AARs listed by dependency:list, puts their classes on the class paths and links
# their resources with the app's through aapt2, giving R for every package and target/app.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aapt $T/generated-sources/r
mkdir -p $T/aar $T/aapt $T/generated-sources/r $T/classes $T/test-classes
overlays=()
packages=()
while read -r line || [ -n "$line" ]; do
    case "$line" in *.aar) ;; *) continue ;; esac
    IFS=: read -r group artifact _ _ scope path <<< "$(echo "$line" | sed 's/^ *//')"
    dir=$T/aar/$group.$artifact
    unzip -qo "$path" -d "$dir"
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    rm -f "$out/META-INF/MANIFEST.MF"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/aapt/$group.$artifact.zip"
        overlays+=(-R "$T/aapt/$group.$artifact.zip")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done < $T/aars.txt
aapt2 compile --dir src/main/res -o $T/aapt/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/app.apk -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${overlays[@]}" -R $T/aapt/app.zip --java $T/generated-sources/r --extra-packages "$extra"
