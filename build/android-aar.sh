#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (exec-maven-plugin, phase generate-sources).
#   $1 = ${project.build.directory}     $2 = framework-res.apk to link against
# Needs: bash, unzip, perl (perl-base), awk, aapt (Debian package "aapt").
# Input : target/aars/main-aars.txt  compile+runtime AARs  } ':'-separated .aar paths in Maven's
#         target/aars/all-aars.txt   all AARs incl. test   } order (dependency:build-classpath)
#         src/main/AndroidManifest.xml, src/main/res, src/main/assets
# Output: target/classes/**          classes.jar (+ libs/*.jar) of every compile/runtime AAR
#         target/test-classes/**     classes of test-only AARs (androidx.test:monitor, ...)
#         target/generated-sources/aapt/**/R.java   app R + one R per library package, and ViewIds (R.id)
#         target/resources.ap_       compiled resources + assets (Robolectric's binary resources)
#         target/aapt/R.txt          all resource symbols
set -euo pipefail

TARGET=$1
FRAMEWORK_RES=$2
BASEDIR=$(cd "$(dirname "$0")/.." && pwd)
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/aapt
STAMP=$TARGET/aapt/.stamp

mkdir -p "$AARS" "$GEN" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/aapt"

read_list() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | sed '/^[[:space:]]*$/d'; fi; }
mapfile -t MAIN_AARS < <(read_list "$AARS/main-aars.txt")
mapfile -t ALL_AARS < <(read_list "$AARS/all-aars.txt")

# A changed dependency list (or order) means: unpack every AAR afresh and rerun aapt.
# (Classes of a dropped AAR stay in target/classes until `mvn clean`.)
LIST_CHANGED=0
if ! cmp -s "$AARS/main-aars.txt" "$AARS/.main-aars.prev" || ! cmp -s "$AARS/all-aars.txt" "$AARS/.all-aars.prev"; then
  LIST_CHANGED=1
  find "$AARS" -mindepth 1 -maxdepth 1 -type d -exec rm -rf {} +
  rm -f "$STAMP"
fi

# .../androidx/appcompat/appcompat/1.0.0/appcompat-1.0.0.aar -> target/aars/appcompat.appcompat-1.0.0
dir_of() {
  local aar=$1
  echo "$AARS/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")").$(basename "$aar" .aar)"
}

# Called as a plain command (not inside $(...)) so that set -e stops on a failing unzip.
UNPACKED_ANY=0
unpack_aar() {
  local aar=$1 dir=$2
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt2 accepts <id name="x"/> in values files (lifecycle >= 2.3, savedstate >= 1.1, ...);
    # Debian's aapt (v1) wants <item type="id" name="x"/>.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.unpacked"
    UNPACKED_ANY=1
  fi
}

# classes.jar (+ libs/*.jar) of an AAR -> a class directory that Maven already has on the
# class path. -u: only newer files, so an unchanged AAR leaves target/classes alone.
unpack_classes() {
  local dir=$1 out=$2 jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -u -o "$jar" -d "$out"
  done
  rm -f "$out/META-INF/MANIFEST.MF" "$out/module-info.class"
}

# Two libraries that define the same enum/flag <attr> (support design and material, support
# constraint-layout and androidx constraintlayout, ...) are merged by AGP, but aapt v1 stops
# with "already defined with incompatible format". Keep the first definition (highest
# priority) and make each later one a reference (inside <declare-styleable>) or drop it
# (top level). Idempotent for a fixed AAR order.
SEEN_ATTRS=$TARGET/aapt/enum-attrs.txt
dedupe_attrs() {
  local f
  find "$1" -path '*/values*' -name '*.xml' -print0 | sort -z | while IFS= read -r -d '' f; do
    SEEN="$SEEN_ATTRS" perl -0 -i -pe '
      BEGIN { local $/ = "\n"; open(my $h, "<", $ENV{SEEN}); while (<$h>) { chomp; $s{$_} = 1 } close $h;
              open($out, ">>", $ENV{SEEN}) }
      sub dup { my $n = shift; return 1 if $s{$n}; $s{$n} = 1; print $out "$n\n"; return 0 }
      s{(<declare-styleable\b.*?</declare-styleable>)|<attr\b[^>]*?\bname="([^"]+)"[^>]*(?<!/)>.*?</attr>}{
        if (defined $1) { my $b = $1;
          $b =~ s{<attr\b[^>]*?\bname="([^"]+)"[^>]*(?<!/)>.*?</attr>}{ dup($1) ? qq(<attr name="$1"/>) : $& }gse; $b }
        else { dup($2) ? "" : $& } }gse' "$f"
  done
}

declare -A IS_MAIN=()
declare -A PKG_RTXT=()   # library package -> its R.txt files (several AARs may share one package)
RES_DIRS=()
for aar in "${MAIN_AARS[@]}"; do
  IS_MAIN[$aar]=1
  dir=$(dir_of "$aar")
  unpack_aar "$aar" "$dir"
  unpack_classes "$dir" "$TARGET/classes"
  if [ -d "$dir/res" ]; then RES_DIRS+=("$dir/res"); fi
  # an AAR with a non-empty R.txt has resources, and its classes use <its package>.R
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ]; then PKG_RTXT[$pkg]="${PKG_RTXT[$pkg]:-} $dir/R.txt"; fi
  fi
done
for aar in "${ALL_AARS[@]}"; do
  [ -n "${IS_MAIN[$aar]:-}" ] && continue
  dir=$(dir_of "$aar")
  unpack_aar "$aar" "$dir"
  unpack_classes "$dir" "$TARGET/test-classes"
  if [ -s "$dir/R.txt" ]; then echo "WARNING: test-only AAR $aar has resources; they are not compiled" >&2; fi
done
# target/classes also holds what the compilers wrote last time: remove every class that no AAR
# brought, so that a file taken out of the build leaves no class behind to hide its absence.
for aar in "${MAIN_AARS[@]}"; do
  dir=$(dir_of "$aar")
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do if [ -f "$jar" ]; then unzip -Z1 "$jar"; fi; done
done | grep '\.class$' | sort -u > "$AARS/aar-classes.txt"
(cd "$TARGET/classes" && find . -name '*.class' | sed 's#^\./##' | sort \
   | comm -23 - "$AARS/aar-classes.txt" | xargs -r rm -f)
cp "$AARS/main-aars.txt" "$AARS/.main-aars.prev"
cp "$AARS/all-aars.txt" "$AARS/.all-aars.prev"

if [ "$UNPACKED_ANY" = 1 ]; then
  : > "$SEEN_ATTRS"
  for d in "${RES_DIRS[@]}"; do dedupe_attrs "$d"; done
  rm -f "$STAMP"
fi

ASSET_ARGS=()
if [ -d "$APP_ASSETS" ]; then ASSET_ARGS=(-A "$APP_ASSETS"); fi

# Up to date? (same AAR list, nothing unpacked, no app resource newer than the last run)
if [ -f "$STAMP" ] && [ -f "$TARGET/resources.ap_" ] \
   && [ -z "$(find "$MANIFEST" "$APP_RES" ${ASSET_ARGS[@]:+"$APP_ASSETS"} -newer "$STAMP" -print -quit)" ]; then
  exit 0
fi

RES_ARGS=()
for d in "${RES_DIRS[@]}"; do RES_ARGS+=(-S "$d"); done

rm -rf "$GEN"; mkdir -p "$GEN"
# The first -S wins on equal names: app res first, then the AARs in Maven's order.
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$APP_RES" "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --output-text-symbols "$TARGET/aapt" \
  -F "$TARGET/resources.ap_"

# One R class per library package with just that library's symbols (its R.txt) and the
# app's final ids. (aapt --extra-packages p1:p2:... also works, but writes the whole
# resource table into every library's R.java: ~1 MB of source per library.)
for pkg in "${!PKG_RTXT[@]}"; do
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" -f "$BASEDIR/build/r-from-txt.awk" "$TARGET/aapt/R.txt" ${PKG_RTXT[$pkg]} > "$out"
done

# ViewIds: the app's ids (R.id) under the name that the code uses for them.
mkdir -p "$GEN/com/brivirel/coloring_book"
awk 'BEGIN { print "/* Generated from R.txt by build/android-aar.sh: the app'"'"'s ids (R.id). Do not edit. */";
             print "package com.brivirel.coloring_book;\n\npublic final class ViewIds {\n    private ViewIds() {}" }
     $1 == "int" && $2 == "id" { print "    public static final int " $3 " = " $4 ";" }
     END { print "}" }' "$TARGET/aapt/R.txt" > "$GEN/com/brivirel/coloring_book/ViewIds.java"
touch "$STAMP"
