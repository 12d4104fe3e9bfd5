#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin listed (target/aars.txt, target/test-aars.txt, in
# Maven order): their classes go to target/classes (test-only ones to target/test-classes), and
# target/aar/aar.properties lists their manifests, res folders and packages for the merger and aapt.
set -euo pipefail
target=$1
mkdir -p "$target/aar" "$target/classes" "$target/test-classes"
manifests=() ; resargs="" ; packages=()

unpack() { # aar-file classes-dir
  local aar=$1 out=$2
  local version_dir artifact_dir group
  version_dir=$(dirname "$aar"); artifact_dir=$(dirname "$version_dir")
  group=$(dirname "$artifact_dir" | sed "s#^.*/repository/##; s#/#.#g")
  local dir="$target/aar/$group-$(basename "$artifact_dir")"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    touch "$dir/.done"
  fi
  echo "$dir"
}

IFS=':' read -r -a aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$target/classes")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    manifests+=("$dir/AndroidManifest.xml")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs="$resargs -S $dir/res"
  fi
done

if [ -s "$target/test-aars.txt" ]; then
  IFS=':' read -r -a testaars < "$target/test-aars.txt" || true
  for aar in "${testaars[@]}"; do
    [ -n "$aar" ] && unpack "$aar" "$target/test-classes" > /dev/null
  done
fi

{
  echo "aar.manifests=$(IFS=':'; echo "${manifests[*]}")"
  echo "aar.res.args=$resargs"
  echo "aar.packages=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd ':')"
} > "$target/aar/aar.properties"
