#!/usr/bin/env bash
# Compiles the whole tree, build/out-of-build.txt ignored, and prints every error:
# Kotlin's first (with the K1 front end, -language-version 1.9, which reports broken code
# where K2 2.0.21 can stop at its first crash), then javac's, then a count of the files with errors by package.
#   bash build/compile-all.sh            (from the project's root)
# It runs the normal build up to the resources first (R classes, AAR classes in
# target/classes), then kotlinc and javac on every file of src/main/java with stubs/,
# into target/all-classes. javac also sees the Kotlin classes of the normal build, so
# a Java file is not blamed for a Kotlin file that failed. Errors: target/all-errors.txt.
set -uo pipefail

BASEDIR=$(cd "$(dirname "$0")/.." && pwd)
cd "$BASEDIR"
T=$BASEDIR/target
M2=${MAVEN_REPO:-$HOME/.m2/repository}
KV=2.0.21

# the normal build first, so that javac sees the Kotlin classes of the files that are in
mvn -q -B compile >/dev/null 2>&1 || mvn -q -B generate-sources || { echo "compile-all: the resource step failed" >&2; exit 1; }
bash build/sources.sh "$T/all-src" all
rm -rf "$T/all-classes" && mkdir -p "$T/all-classes"

CP=$(tr -d '\n' < "$T/aars/jars.txt"):$T/classes
SRC_ROOTS=("$T/all-src" "$BASEDIR/stubs" "$T/generated-sources/aapt")
[ -d "$T/generated-sources/kapt/compile" ] && SRC_ROOTS+=("$T/generated-sources/kapt/compile")

KOTLINC_CP=$M2/org/jetbrains/kotlin/kotlin-compiler/$KV/kotlin-compiler-$KV.jar
for j in kotlin-stdlib/$KV/kotlin-stdlib-$KV kotlin-script-runtime/$KV/kotlin-script-runtime-$KV \
         kotlin-reflect/1.6.10/kotlin-reflect-1.6.10; do
  KOTLINC_CP=$KOTLINC_CP:$M2/org/jetbrains/kotlin/$j.jar
done
KOTLINC_CP=$KOTLINC_CP:$M2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar
KOTLINC_CP=$KOTLINC_CP:$M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar
KOTLINC_CP=$KOTLINC_CP:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar

echo "== Kotlin"
java -Xmx6g -Xss4m -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -language-version 1.9 -no-stdlib -no-reflect -jvm-target 11 -Xnullability-annotations=@android.annotation:warn \
  -cp "$CP" -d "$T/all-classes" -nowarn "${SRC_ROOTS[@]}" 2>&1 | sed "s#$T/all-src/#src/main/java/#" > "$T/kotlin-errors.txt"
cat "$T/kotlin-errors.txt"

echo "== Java"
# a class that Room generates and the tree also holds is compiled once, from the tree
K=$T/generated-sources/kapt/compile
find "${SRC_ROOTS[@]}" -name '*.java' | while IFS= read -r f; do
  case $f in "$K"/*) [ -e "$T/all-src/${f#$K/}" ] && continue;; esac; echo "$f"
done > "$T/all-java.txt"
# with a processor on the path, javac may stop before attribution when its only errors are unresolved names,
# so the errors of the bodies (wrong types, missing members) are asked for explicitly
javac --release 11 -processorpath "$M2/org/projectlombok/lombok/1.18.30/lombok-1.18.30.jar" -nowarn -Xmaxerrs 100000 -encoding UTF-8 --should-stop=ifError=FLOW -d "$T/all-classes" \
  -cp "$T/all-classes:$CP" @"$T/all-java.txt" 2>&1 | sed "s#$T/all-src/#src/main/java/#" > "$T/java-errors.txt"
grep -E ': error:' -A2 "$T/java-errors.txt"

cat "$T/kotlin-errors.txt" "$T/java-errors.txt" > "$T/all-errors.txt"
echo "== files with errors, by package"
grep -oE '^(error: )?[^ ]*src/main/java/[^:]+' "$T/all-errors.txt" | sed -E 's#^(error: )?.*src/main/java/##' \
  | sort -u | sed -E 's#/[^/]+$##' | sort | uniq -c | sort -rn
echo "files with errors: $(grep -oE 'src/main/java/[^:]+' "$T/all-errors.txt" | sort -u | wc -l)"
