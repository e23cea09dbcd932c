#!/usr/bin/env bash
# Developer aid: compiles all of src/main/java and stubs/libs as they stand, in a private temp dir,
# and prints aapt's and javac's errors. Needs one `mvn -DskipTests package` run before (the aars).
base=$(cd "$(dirname "$0")/.." && pwd)
[ -f "$base/target/classpath.txt" ] || (cd "$base" && mvn -q -B dependency:build-classpath \
    -DincludeScope=compile -Dmdep.outputFile=target/classpath.txt)
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
python3 "$base/tools/placeholders.py"
R_ONLY=1 bash "$base/tools/android-prepare.sh" "$base/target" /usr/share/android-framework-res/framework-res.apk \
    "$tmp/r" "$base/target/aar-classes" 2>&1 | grep -v '^warning\|^\s*$' | head -200
cp=$(tr ':' '\n' < "$base/target/classpath.txt" | grep -v '\.aar$' | paste -sd:)
find "$base/src/main/java" "$base/stubs/libs" "$tmp/r" -name '*.java' > "$tmp/files" 2>/dev/null
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -proc:none -d "$tmp/out" \
    -cp "$cp:$base/target/aar-classes" @"$tmp/files" 2>&1 | grep -v '^Note:\|^warning: \[options\]'
