#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, runs Debian's aapt
# over the app's and the AARs' resources (R sources + resources apk) and writes Robolectric's
# test_config.properties. Reads target/aars.txt, written just before by dependency:list.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! cmp -s "$T/aars.txt" "$T/aars.done"; then
    rm -rf "$T/classes" "$T/test-classes" "$T/aar"
    mkdir -p "$T/classes" "$T/test-classes" "$T/aar"
    sed -nE 's/^ *[^:]+:([^:]+):aar:([^:]+):([a-z]+):(\/[^ ]+\.aar).*/\1-\2 \3 \4/p' "$T/aars.txt" |
    while read -r name scope aar; do
        dir="$T/aar/$name"
        unzip -qo "$aar" -d "$dir"
        out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        rm -f "$out/module-info.class" "$out/META-INF/MANIFEST.MF"
        if [ -d "$dir/res" ]; then
            # aapt 1 rewrites: <id name/> items, format on android: attrs, forward @id references
            find "$dir/res" -path '*values*' -name '*.xml' -exec perl -pi -e \
                's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
            mkdir -p "$dir/res/values"
            { echo '<resources>'
              { grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" || true; } | sort -u | sed -E 's/@\+id\/(.*)/<item type="id" name="\1"\/>/'
              echo '</resources>'; } > "$dir/res/values/aapt_ids.xml"
        fi
    done
    cp "$T/aars.txt" "$T/aars.done"
fi

res_args=(-S src/main/res)
packages=()
for dir in "$T"/aar/*; do
    [ -d "$dir/res" ] || continue
    res_args+=(-S "$dir/res")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${res_args[@]}" -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zenlavex.statusdownloader
EOF
