#!/usr/bin/env bash
# Run by Maven in the initialize phase: fetches the flat dependency list deps.txt (Maven can't
# resolve androidx's graph itself), unzips its jars and AARs onto the class paths, and makes R and
# the resource APK with Debian's aapt. Arguments: offline flag, local repository.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target d=$PWD/target/deps
rm -rf "$t/classes" "$t/test-classes" "$d" "$t/r"
mkdir -p "$d/aar" "$t/classes" "$t/test-classes" "$t/r"
x='<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
  while read -r s gav; do [ "$gav" ] || gav=$s s=compile; IFS=: read -r g a v y <<<"$gav"
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${y:-aar}</type><scope>$s</scope>$x</dependency>"
  done < deps.txt
  echo '</dependencies></project>'; } > "$d/pom.xml"
o=; [ "$1" = true ] && o=-o
mvn -B -q $o -Dmaven.repo.local="$2" -f "$d/pom.xml" \
  org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory="$d" \
  -Dmdep.useSubDirectoryPerScope=true -Dmdep.prependGroupId=true
for s in compile test; do out=$t/classes; [ $s = test ] && out=$t/test-classes
  for j in "$d/$s"/*.jar; do unzip -qo "$j" -d "$out"; done
  # AARs after jars: datastore-core-android must win over -jvm.
  for a in "$d/$s"/*.aar; do n=$d/aar/$(basename "$a" .aar); unzip -qo "$a" -d "$n"
    for j in "$n"/classes.jar "$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  done
  rm -rf "$out/module-info.class" "$out/META-INF/versions"
done
# aapt 1 reads framework API 29: drop newer resources and attributes.
res=(-S src/main/res) pk=
for n in "$d"/aar/*; do [ -d "$n/res" ] || continue
  rm -rf "$n"/res/*-v3[0-9]*
  find "$n/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item name="\1" type="id"\/>/g' -e '/android:lStar/d' {} +
  res+=(-S "$n/res") pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pk#:}" \
  -J "$t/r" -F "$t/app.ap_"
sed -i 's/\( *\)public static final int ColorStateListItem_lStar=\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' \
  "$t/r/androidx/core/R.java"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
