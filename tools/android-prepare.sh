#!/usr/bin/env bash
# The Android steps that Maven has no plugin for here (run in generate-sources):
# unpack each .aar's classes into target/classes, generate R with aapt, package the resources,
# and tell Robolectric where the manifest and resources are.
# Usage: android-prepare.sh <target dir> <framework-res.apk> [<R out dir> <classes dir>]
# With R_ONLY set it only generates R (no resource package, no Robolectric config).
set -euo pipefail
target=$(cd "$1" && pwd)
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
rout=${3:-$target/generated-sources/r}
classes=${4:-$target/classes}
unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$rout" "$classes"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # Debian's aapt (aapt1) does not know aapt2's <id name=".."/> shorthand
        find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    fi
    mark=$classes/.aar-$name
    if [ ! -f "$mark" ] || [ "$dir" -nt "$mark" ]; then
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
        done
        touch "$mark"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
package=(-F "$target/resources.ap_")
[ -n "${R_ONLY:-}" ] && package=()
aapt package -f -m --auto-add-overlay -J "$rout" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" -I "$framework" "${package[@]}"
[ -n "${R_ONLY:-}" ] && exit 0

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.example.eastsound
EOF
