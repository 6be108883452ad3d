#!/bin/sh
# Called by Maven (exec-maven-plugin, generate-sources) from the project dir, after
# maven-dependency-plugin copied every AAR (transitive, all scopes) to target/aars/*.aar.
# 0) src/main/java minus excluded-sources.txt (THE list of files left out) -> target/included-src,
#    the source directory both kotlinc and javac compile.
# 1) AAR classes.jar (+libs/*.jar) -> target/classes, so kotlinc, javac and surefire see them.
# 2) one aapt run: app res + every AAR's res -> R.java for com.hello.pet and for every AAR
#    package (--extra-packages), plus target/resources.ap_ (res table + manifest) for Robolectric.
set -e
T=target; S=""; P=""
rm -rf $T/included-src; mkdir -p $T/included-src
(cd src/main/java && find . -type f | sed 's#^\./##' | grep -v -x -F -f ../../../excluded-sources.txt \
  | tar -cf - -T - | tar -xf - -C ../../../$T/included-src)
mkdir -p $T/classes $T/generated-sources/r
rm -rf $T/generated-sources/r/*
# vlayout is published against android.support.v7 RecyclerView; the served jetifier
# rewrites it to androidx before its classes are unpacked.
a=$T/aars/com.alibaba.android.vlayout.aar
if [ -f $a ]; then java -cp "$T/jetifier/*" tools/Jetify.java $a $a.jetified; mv $a.jetified $a; fi
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d $T/classes && rm -f $T/classes/META-INF/MANIFEST.MF
  done
  if [ -d "$d"/res ]; then
    # aapt1 (Android 10 era) rejects aapt2-isms found in AAR res: <id name=".."/> and a
    # format="" on an android: attr in values; "@id/x" used before x's "@+id/x" in layouts.
    find "$d"/res -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d"/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $S $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${P#:}:com.cytavel.hellobikeatlas"
