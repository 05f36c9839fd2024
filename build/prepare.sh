#!/usr/bin/env bash
# The build's preparing step (run by Maven in generate-sources):
# 1. links the sources named in build/sources.txt, and all of stubs/, into target/app-src, the one
#    source folder that the Kotlin and Java compilers read;
# 2. unpacks every AAR (copied by maven-dependency-plugin) and puts its classes into target/classes;
# 3. compiles src/main/AndroidManifest.xml, src/main/res, src/main/assets and every AAR's res with
#    Debian's aapt into R.java (for the app and each library package) and target/resources.ap_;
# 4. writes com/android/tools/test_config.properties, through which Robolectric finds them.
set -euo pipefail
shopt -s globstar nullglob
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
out=$target/app-src
app=src/main/java/com/meltavex/meltavex2
rm -rf "$out"
mkdir -p "$out" "$target/classes/com/android/tools"

# 1. sources: a line is a path or glob below $app (or below src/main/java when it starts with "/");
#    "!" before it leaves those files out again
declare -A keep=()
cd "$root/src/main/java"
while IFS= read -r line || [ -n "$line" ]; do
  line=${line%%#*}
  line=$(echo "$line")
  [ -z "$line" ] && continue
  drop=
  if [ "${line:0:1}" = "!" ]; then drop=1; line=${line:1}; fi
  if [ "${line:0:1}" = "/" ]; then line=${line:1}; else line=com/meltavex/meltavex2/$line; fi
  for match in $line; do
    if [ -d "$match" ]; then files=("$match"/**/*.java "$match"/**/*.kt); else files=("$match"); fi
    for f in "${files[@]}"; do
      if [ -n "$drop" ]; then unset "keep[$f]"; else keep[$f]=1; fi
    done
  done
done < "$root/build/sources.txt"
for f in "${!keep[@]}"; do
  mkdir -p "$out/$(dirname "$f")"
  ln -s "$root/src/main/java/$f" "$out/$f"
done
if [ -d "$root/stubs" ]; then cp -rs "$root/stubs/." "$out/"; fi
cd "$root"

# 2. the AARs' classes
mkdir -p "$target/aars"
if [ ! -f "$target/aars/.classes-done" ]; then
  for f in "$target"/aar-files/*.aar; do
    unzip -qo "$f" -d "$target/aars/$(basename "$f" .aar)"
  done
  aars=("$target"/aars/*/)
  for d in "${aars[@]}"; do
    for jar in "$d"classes.jar "$d"libs/*.jar; do
      unzip -qo "$jar" -d "$target/classes"
    done
    # aapt 1 does not take <id name="x"/>; the same entry written as an item passes
    for v in "$d"res/values*/*.xml; do
      sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' "$v"
    done
  done
  # the *.kotlin_module files stay: through them Kotlin finds the AARs' top-level functions (core-ktx)
  find "$target/classes/META-INF" -type f ! -name '*.kotlin_module' -delete
  rm -rf "$target/classes/module-info.class"
  touch "$target/aars/.classes-done"
fi

# 3. resources
aars=("$target"/aars/*/)
res_args=(-S "$root/src/main/res")
packages=()
for d in "${aars[@]}"; do
  if [ -n "$(ls -A "$d"res 2>/dev/null)" ]; then
    res_args+=(-S "${d}res")
    packages+=("$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)")
  fi
done
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# 4. where Robolectric finds them
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.meltavex.meltavex2
PROPS
