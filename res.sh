# Unpacks the aar libraries into target/classes and makes R and target/resources.ap_ with Debian's aapt.
set -e
mkdir -p target/classes target/generated-sources/r
res=() pkgs=()
for a in target/aar/*.aar; do
  d=target/aar/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && jar xf ../../../"$a")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf ../../"$d/classes.jar")
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
