#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin wrote the AAR lists target/aar/main.txt and target/aar/test.txt.
#   usage: android-res.sh BASEDIR TARGETDIR FRAMEWORK_RES FRAMEWORK_API [APP_R_PACKAGES]
#   APP_R_PACKAGES: more R classes for the app's own modules, "pkg=@app pkg2=@all ..." (aar_tool.py r)
#  1. classes.jar (+ libs/*.jar) of each main AAR -> target/classes, of each test-only AAR
#     -> target/test-classes: both folders are on Maven's class paths already.
#  2. res/ of each AAR -> target/aar/res/NNN-name, rewritten for aapt1 (aar_tool.py filter).
#  3. the manifest Robolectric reads -> target/robolectric/AndroidManifest.xml: the app's
#     plus the <activity> elements of test AARs (aar_tool.py test-manifest).
#  4. aapt: the app's R.java -> target/generated-sources/r, its R.txt, and the resource APK
#     Robolectric loads -> target/resources.ap_; R.java of each library package with
#     resources (aar_tool.py r) -> generated-sources/r (test AARs: generated-test-sources/r).
set -euo pipefail
BASE=$1 TARGET=$2 FRAMEWORK=$3
export FRAMEWORK_API=$4
read -r -a APP_PKGS <<< "$(echo ${5:-})"
AAR=$TARGET/aar
RDIR=$TARGET/generated-sources/r
TRDIR=$TARGET/generated-test-sources/r
APK=$TARGET/resources.ap_
TOOL="python3 $BASE/build/aar_tool.py"

for tool in aapt unzip python3; do
  command -v $tool >/dev/null || { echo "android-res.sh: no $tool (apt-get install aapt android-framework-res unzip python3)" >&2; exit 1; }
done
[ -e "$FRAMEWORK" ] || { echo "android-res.sh: no $FRAMEWORK (apt-get install android-framework-res)" >&2; exit 1; }

# Up to date? Inputs: the AAR lists, the app's res/ and manifest, these scripts, the framework.
STAMP=$AAR/.stamp
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ "$(cat "$STAMP")" = "$FRAMEWORK $FRAMEWORK_API ${5:-}" ] \
   && [ -z "$(find "$AAR/main.txt" "$AAR/test.txt" "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" \
        "$BASE/build/android-res.sh" "$BASE/build/aar_tool.py" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  echo "android-res.sh: up to date"; exit 0
fi
rm -rf "$AAR/x" "$AAR/res" "$RDIR" "$TRDIR"
mkdir -p "$AAR/x" "$AAR/res" "$RDIR" "$TRDIR" "$TARGET/classes" "$TARGET/test-classes"

IFS=: read -r -a MAIN < "$AAR/main.txt" || true   # the lists have no final newline
IFS=: read -r -a ALL < "$AAR/test.txt" || true

# unpack AAR DEST: its classes.jar and libs/*.jar into DEST; manifest, R.txt, res/ into $AAR/x/NAME.
# META-INF/*.kotlin_module files are renamed after the AAR: kotlinc needs every one of them
# (they list the top-level functions) and two AARs may use the same name.
unpack() {
  local aar=$1 dest=$2 name x jar m
  name=$(basename "$aar" .aar)
  x=$AAR/x/$name
  mkdir -p "$x"
  unzip -qo "$aar" classes.jar 'libs/*.jar' AndroidManifest.xml R.txt 'res/*' -d "$x" 2>/dev/null || true
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] || continue
    mkdir -p "$x/c"
    unzip -qo "$jar" -d "$x/c"
    for m in "$x/c/META-INF"/*.kotlin_module; do
      [ -f "$m" ] && mv "$m" "$x/c/META-INF/$name-$(basename "$jar" .jar)-$(basename "$m")"
    done
  done
  if [ -d "$x/c" ]; then cp -a "$x/c/." "$dest/"; rm -rf "$x/c"; fi
}

declare -A IS_MAIN=() SEEN_PKG=()
RES_ARGS=() MAIN_PKGS=() TEST_PKGS=() TEST_MANIFESTS=()
n=0
# stage NAME: the AAR's res/ for aapt; its package for an R class if its R.txt lists symbols
# (its code reads that R class at run time)
stage() {
  local x=$AAR/x/$1 pkg
  if [ -s "$x/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    if [ -z "${IS_MAIN[$aar]:-}" ] && [ -n "${SEEN_PKG[$pkg]:-}" ]; then :
    elif [ -n "${IS_MAIN[$aar]:-}" ]; then MAIN_PKGS+=("$pkg=$x/R.txt"); SEEN_PKG[$pkg]=1
    else TEST_PKGS+=("$pkg=$x/R.txt"); fi
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    n=$((n + 1))
    cp -a "$x/res" "$AAR/res/$(printf %03d $n)-$1"
    RES_ARGS+=(-S "$AAR/res/$(printf %03d $n)-$1")
  fi
}
for aar in "${MAIN[@]}"; do
  [ -n "$aar" ] || continue
  IS_MAIN[$aar]=1
  unpack "$aar" "$TARGET/classes"
  stage "$(basename "$aar" .aar)"
done
# test-only AARs: classes to target/test-classes; res/ and <activity> elements go into the
# resource APK and manifest, which only the tests use (as AGP does for unit tests)
for aar in "${ALL[@]}"; do
  [ -n "$aar" ] && [ -z "${IS_MAIN[$aar]:-}" ] || continue
  unpack "$aar" "$TARGET/test-classes"
  stage "$(basename "$aar" .aar)"
  m=$AAR/x/$(basename "$aar" .aar)/AndroidManifest.xml
  [ -f "$m" ] && TEST_MANIFESTS+=("$m")
done

$TOOL filter "$AAR"/res/*
MANIFEST=$TARGET/robolectric/AndroidManifest.xml
$TOOL test-manifest "$BASE/src/main/AndroidManifest.xml" "$MANIFEST" "${TEST_MANIFESTS[@]}"

APP_RES=() ASSETS=()
[ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# -S order is priority: the app's res first, then the AARs in Maven's order (dependents
# before their dependencies); --auto-add-overlay adds what only a later folder defines.
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$RDIR" --output-text-symbols "$AAR" -F "$APK"

$TOOL r "$AAR/R.txt" "$RDIR" "${MAIN_PKGS[@]}" "${APP_PKGS[@]}"
[ ${#TEST_PKGS[@]} -eq 0 ] || $TOOL r "$AAR/R.txt" "$TRDIR" "${TEST_PKGS[@]}"

echo "$FRAMEWORK $FRAMEWORK_API ${5:-}" > "$STAMP"
echo "android-res.sh: ${#MAIN[@]} main AARs, ${#MAIN_PKGS[@]}+${#TEST_PKGS[@]} library R packages, API $FRAMEWORK_API framework -> $APK"
