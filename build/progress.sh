#!/usr/bin/env bash
# The progress command: compiles the whole tree (files on build/left-out.txt included) into a
# temporary folder and prints how many files are left out and how many compile errors each file
# has. Never fails. With a pattern as $1, it also prints the errors of the files that match it.
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root" || exit 0
t=$root/target
out=$(mktemp -d)
trap 'rm -rf "$out"' EXIT
(
  flock 9
  mvn -q -B generate-sources dependency:build-classpath -Dmdep.includeScope=compile \
    -Dmdep.outputFile="$t/classpath.txt" > "$out/mvn.log" 2>&1 || { cat "$out/mvn.log"; exit 1; }
  mkdir -p "$out/r" && (cd "$t/generated-sources/app" && find . -name 'R.java' -exec cp --parents {} "$out/r" \;)
) 9> "$root/target.lock" || exit 0
find src/main/java stubs "$t/apklib/pulltorefresh/src" "$out/r" -name '*.java' -not -path 'stubs/server/*' > "$out/files"
javac -nowarn -encoding UTF-8 -proc:none -implicit:none -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -d "$out/classes" \
  -cp "$t/classes:$(cat "$t/classpath.txt")" @"$out/files" > "$out/errors" 2>&1
left=$(grep -cv '^\s*\(#\|$\)' build/left-out.txt)
total=$(grep -c ': error: ' "$out/errors")
echo "files left out of the build: $left"
echo "compile errors in the whole tree: $total"
grep ': error: ' "$out/errors" | sed "s|^$root/||; s|:[0-9]*: error: .*||" | sort | uniq -c | sort -rn
if [ -n "${1:-}" ]; then
  echo
  awk -v p="$1" '/: error: /{show = index($0, p) > 0} show' "$out/errors"
fi
exit 0
