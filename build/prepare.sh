#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml). Makes, under the build directory given as $1:
#  - generated-sources/app: every source of src/main/java and stubs/ that is not on build/left-out.txt,
#    with PullToRefresh's sources from its apklib;
#  - the classes of the AARs (unpacked into classes/, or into test-config/ for the test-only ones);
#  - the R classes of the app, the AARs and PullToRefresh, and the resource apk, made by aapt;
#  - test-config/com/android/tools/test_config.properties, which points Robolectric at them.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$1
app=$t/generated-sources/app
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$app" "$t/aar" "$t/apklib/pulltorefresh"
mkdir -p "$app" "$t/aar" "$t/classes" "$t/test-config/com/android/tools"

# Sources: all but those left out (paths from the repo root, one a line, # for comments).
left_out=$(mktemp)
grep -v '^\s*\(#\|$\)' "$root/build/left-out.txt" > "$left_out" || true
for dir in src/main/java stubs; do
  [ -d "$root/$dir" ] || continue
  (cd "$root" && find "$dir" -name '*.java' -not -path 'stubs/server/*') | { grep -vxFf "$left_out" || true; } |
    while read -r f; do
      dest=$app/${f#$dir/}
      mkdir -p "$(dirname "$dest")" && cp "$root/$f" "$dest"
    done
done
rm -f "$left_out"

# PullToRefresh comes as an apklib: its sources and resources.
unzip -q -o "$t"/apklib/library-*.apklib -d "$t/apklib/pulltorefresh"
cp -r "$t/apklib/pulltorefresh/src/." "$app/"

# AARs: classes on the class path, resources and manifest packages for aapt.
res_args=(-S "$root/src/main/res" -S "$t/apklib/pulltorefresh/res")
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/apklib/pulltorefresh/AndroidManifest.xml")
for a in "$t"/aars/*.aar; do
  name=$(basename "$a" .aar)
  dir=$t/aar/$name
  unzip -q -o "$a" -d "$dir"
  case $name in
    androidx.test.*) classes=$t/test-config ;;
    *) classes=$t/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
  case $name in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/R.txt" ]; then
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  fi
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$app" -F "$t/resources.ap_"

package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -1)
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$package
PROPS
