#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aar and
# target/test-aar, puts their classes on the class paths, and makes R.java (the app's and every
# library's) and the resource apk with Debian's aapt.
# Arguments: the build directory (target) and framework-res.apk.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)

unpack() { # unpack <aar dir> <classes dir>
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
    done
    rm -rf "$2/META-INF"
}

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack "$target/aar" "$target/classes"
unpack "$target/test-aar" "$target/test-classes"

res=()
packages=()
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
