#!/usr/bin/env bash
# The source files the compilers see (exec-maven-plugin, phase generate-sources).
#   $1 = the folder to fill (target/build-src)    $2 = "list" or "all"
# It holds a link to every file of src/main/java, less the ones that
# build/out-of-build.txt names ("all" takes every file, the list ignored).
# Both compilers read this folder; stubs/ and the generated R classes are added beside it.
set -euo pipefail

OUT=$1
MODE=${2:-list}
BASEDIR=$(cd "$(dirname "$0")/.." && pwd)
SRC=$BASEDIR/src/main/java
LIST=$BASEDIR/build/out-of-build.txt

rm -rf "$OUT"
mkdir -p "$OUT"
cd "$SRC"
if [ "$MODE" = all ]; then
  find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort
else
  # the list: one path a line, relative to src/main/java; '#' starts a comment
  comm -23 <(find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) \
           <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$LIST" | sort -u)
fi | while IFS= read -r f; do
  mkdir -p "$OUT/$(dirname "$f")"
  ln -s "$SRC/$f" "$OUT/$f"
done
echo "build-src: $(find "$OUT" -type l | wc -l) source files ($MODE)"
