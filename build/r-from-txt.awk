# Writes <pkg>.R with exactly the symbols listed in a library's R.txt, taking the
# values from the app's merged R.txt (what aapt --output-text-symbols wrote).
# usage: awk -v pkg=androidx.appcompat -f r-from-txt.awk merged/R.txt lib/R.txt [more R.txt] > R.java
# R.txt lines:  int attr actionBarSize 0x7f040003
#               int[] styleable ActionBar { 0x7f040032, 0x7f040033 }
#               int styleable ActionBar_background 0
FNR == NR {
  key = $2 SUBSEP $3
  if ($1 == "int[]") { v = $0; sub(/^[^{]*\{/, "", v); sub(/\}.*$/, "", v); val[key] = v; arr[key] = 1 }
  else val[key] = $4
  next
}
{
  cls = $2; name = $3; key = cls SUBSEP name
  if (seen[key]++) next
  if (!(key in val)) { missing++; next }
  if (!(cls in count)) order[++ncls] = cls
  count[cls]++; field[cls, count[cls]] = name
}
END {
  print "/* Generated from R.txt by build/r-from-txt.awk. Do not edit. */"
  print "package " pkg ";"
  print ""
  print "public final class R {"
  print "    private R() {}"
  for (k = 1; k <= ncls; k++) {
    c = order[k]
    print "    public static final class " c " {"
    print "        private " c "() {}"
    for (i = 1; i <= count[c]; i++) {
      nm = field[c, i]; key = c SUBSEP nm
      if (key in arr) print "        public static final int[] " nm " = {" val[key] "};"
      else            print "        public static final int " nm " = " val[key] ";"
    }
    print "    }"
  }
  print "}"
  if (missing) printf("r-from-txt: %d symbols of %s are not in the merged R.txt (skipped)\n", missing, pkg) > "/dev/stderr"
}
