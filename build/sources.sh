#!/usr/bin/env bash
# Copies the source folders that are in the build to one source root for kotlinc and javac.
#   usage: sources.sh BASEDIR OUT "FOLDER..." "EXCLUDED_FILE..."
#   FOLDER: a folder of src/main/java, taken without its sub-folders; stubs/ is taken whole.
#   EXCLUDED_FILE: a file of those folders, relative to src/main/java, left out.
set -euo pipefail
BASE=$1 OUT=$2
read -r -a FOLDERS <<< "$(echo ${3:-})"
read -r -a EXCLUDES <<< "$(echo ${4:-})"
rm -rf "$OUT"
mkdir -p "$OUT"
for d in "${FOLDERS[@]}"; do
  [ -d "$BASE/src/main/java/$d" ] || { echo "sources.sh: no folder src/main/java/$d" >&2; exit 1; }
  mkdir -p "$OUT/$d"
  find "$BASE/src/main/java/$d" -maxdepth 1 -type f \( -name '*.kt' -o -name '*.java' \) -exec cp {} "$OUT/$d/" \;
done
for f in "${EXCLUDES[@]}"; do rm -f "$OUT/$f"; done
[ -d "$BASE/stubs" ] && cp -r "$BASE/stubs" "$OUT/stubs"
echo "sources.sh: $(find "$OUT" -type f | wc -l) source files from ${#FOLDERS[@]} folders and stubs/"
