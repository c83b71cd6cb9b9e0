#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, links the resources
# (package id 0x17, the committed R ids pinned), and tells Robolectric where the result is.
# Usage: android-resources.sh <aapt2> <framework-res.apk>
set -euo pipefail
aapt2=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
work=$target/aars/unpacked
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"

# Unpacks one AAR and its jars into the given class folder; prints its name when it has resources.
unpack() {
    local aar=$1 classes=$2 name
    name=$(basename "$aar" .aar)
    rm -rf "${work:?}/$name" && mkdir -p "$work/$name"
    unzip -q -o "$aar" -d "$work/$name"
    for jar in "$work/$name/classes.jar" "$work/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    return 0
}

compiled=()
packages=()
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    name=$(basename "$aar" .aar)
    if [ -d "$work/$name/res" ] && [ -n "$(ls -A "$work/$name/res")" ]; then
        "$aapt2" compile --dir "$work/$name/res" -o "$target/android/$name.zip"
        compiled+=("$target/android/$name.zip")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/aars/all/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

"$aapt2" compile --dir "$root/src/main/res" -o "$target/android/app.zip"

# Every id of the committed R classes, under the manifest package (aapt2 ignores other keys).
manifest_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -1)
find "$root/src/main/java" -name R.java -print0 | xargs -0 awk -v pkg="$manifest_package" '
    /static final class/ { type = $5 }
    type != "styleable" && /^ *(public static final int )?[A-Za-z0-9_]+ *= *(0x)?[0-9a-fA-F]+;/ {
        line = $0; sub(/.*static final int /, "", line); sub(/;.*/, "", line); sub(/^ */, "", line)
        split(line, kv, / *= */); value = kv[2]
        if (value !~ /^0x/) value = sprintf("0x%08x", value)
        print pkg ":" type "/" kv[1] " = " value
    }' | sort -u > "$target/android/stable-ids.txt"

extra=$(IFS=:; echo "${packages[*]}")
"$aapt2" link -o "$target/android/resources.ap_" -I "$framework" \
    --manifest "$root/src/main/AndroidManifest.xml" \
    --package-id 0x17 --allow-reserved-package-id \
    --stable-ids "$target/android/stable-ids.txt" --auto-add-overlay \
    --java "$target/generated-sources/r" --extra-packages "$extra" \
    $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") "${compiled[@]}" -R "$target/android/app.zip"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=$manifest_package
PROPS
