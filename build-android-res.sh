#!/usr/bin/env bash
# Android resource step for a plain-Maven build (no Android Gradle plugin).
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# the AARs to target/aar-files/ (compile+runtime scope) and target/aar-files-test/ (all scopes).
#
#   build-android-res.sh <basedir> <builddir> <app-package> <aapt> <framework-res.apk>
#
# 0. fills ${applicationId} into a copy of src/main/AndroidManifest.xml (there is no manifest merger)
# 1. unzips each AAR to target/aars/<name>/; its classes.jar (+ libs/*.jar) goes to target/classes
#    (test-only AARs: to target/test-classes)
# 2. rewrites the aapt2-only syntax found in AAR res/ (and in a copy of src/main/res) to aapt v1
#    syntax, same meaning
# 3. runs aapt v1 once over the app res + every AAR res/ dir (first -S wins on conflicts):
#      - R.java for the app package                                  -> target/generated-sources/r
#      - the binary resources apk (compiled manifest, resources.arsc, res/, assets/)
#                                                                    -> target/android-resources.ap_
# 4. R classes for every library package (AARs don't ship them; library bytecode reads
#    <libpkg>.R$styleable etc.): <libpkg>.R.<type> extends <app>.R.<type> - the ids are the same,
#    static fields are inherited, so javac compiles 1 big R class instead of ~50 copies
# 5. writes BuildConfig.java and com/android/tools/test_config.properties (Robolectric)
set -euo pipefail

BASE=$1 OUT=$2 APP_PKG=$3 AAPT=$4 FRAMEWORK=$5

AARS=$OUT/aars
APP_RES=$OUT/res                            # normalized copy of src/main/res
GEN=$OUT/generated-sources/r
ASSETS=$OUT/android-assets
APK=$OUT/android-resources.ap_
MANIFEST=$OUT/manifest/AndroidManifest.xml  # src/main/AndroidManifest.xml, ${applicationId} filled in
CFG_DIR=$OUT/generated-test-resources/robolectric/com/android/tools

# target/aar-files* are re-copied by maven-dependency-plugin on every build; delete them when
# done so that an AAR whose version changed in the pom never lingers (copy-dependencies doesn't
# clean up). NB: classes of a removed/downgraded AAR can still linger in target/classes -> mvn clean.
trap 'rm -rf "$OUT/aar-files" "$OUT/aar-files-test"' EXIT
rm -rf "$AARS" "$APP_RES" "$GEN" "$ASSETS" "$APK" "$OUT/manifest"
mkdir -p "$AARS" "$APP_RES" "$GEN" "$ASSETS" "$CFG_DIR" "$OUT/classes" "$OUT/test-classes" "$OUT/manifest"
shopt -s nullglob

# ---- 0. manifest: no manifest merger here; the app manifest must itself hold package=,
#         <uses-sdk> and every component/provider the tests rely on.
sed "s/\${applicationId}/$APP_PKG/g" "$BASE/src/main/AndroidManifest.xml" > "$MANIFEST"

# ---- 1a. test-only AARs (all AARs minus the compile/runtime ones; e.g. androidx.test:monitor,
#          which Robolectric needs): classes only, into target/test-classes
for aar in "$OUT"/aar-files-test/*.aar; do
  [ -f "$OUT/aar-files/$(basename "$aar")" ] && continue
  d=$AARS/test-only/$(basename "$aar" .aar); mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$OUT/test-classes"; done
done
rm -f "$OUT/test-classes/META-INF/MANIFEST.MF"

# ---- 1b. compile/runtime AARs
res_args=()
[ -d "$BASE/src/main/res" ] && cp -r "$BASE/src/main/res/." "$APP_RES/" && res_args+=(-S "$APP_RES")
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"
pkgs=()
for aar in "$OUT"/aar-files/*.aar; do
  d=$AARS/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$OUT/classes"; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
  has_res=; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && has_res=1
  [ -n "$has_res" ] && res_args+=(-S "$d/res")
  # an R class is needed for the AAR's package when it has resources, or when its R.txt is not
  # empty (AARs built with transitive R classes refer to their deps' resources via their own R)
  if [ -n "$has_res" ] || [ -s "$d/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] || { echo "ERROR: no package attribute in $d/AndroidManifest.xml" >&2; exit 1; }
    [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
  fi
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF"

# ---- 2. AAR res/ (and modern app res) is written for aapt2; rewrite what aapt v1 rejects:
#   values:  <id name="x"/>                                   -> <item type="id" name="x"/>
#            <attr format="f" name="android:y"/> (in a declare-styleable) -> <attr name="android:y"/>
#   others:  "@id/x" -> "@+id/x"   (aapt2 accepts a reference to an id declared further down the
#            same layout, aapt v1 does not; @+id means declare-if-missing, same id either way)
find "$AARS" "$APP_RES" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
find "$AARS" "$APP_RES" -path '*/res/*/*.xml' ! -path '*/res/values*' -print0 \
  | { xargs -0 -r grep -lZ '"@id/' || true; } | xargs -0 -r sed -i 's#"@id/#"@+id/#g'

# ---- 3. aapt
libpkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u)
echo "[aapt] $(( ${#res_args[@]} / 2 )) res dirs; R: $APP_PKG + $(wc -l <<<"$libpkgs") library packages"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$APK" \
  -A "$ASSETS" \
  "${res_args[@]}"

# ---- 4. library R classes as subclasses of the app's R classes
APP_R=$GEN/${APP_PKG//.//}/R.java
sed -i -E 's/^( *)public static final class ([a-z_]+) \{/\1public static class \2 {/' "$APP_R"
kinds=$(sed -n -E 's/^ *public static (final )?class ([a-z_]+) \{.*/\2/p' "$APP_R")
for pkg in $libpkgs; do
  f=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$f")"
  {
    echo "/* generated by build-android-res.sh: same ids as $APP_PKG.R, fields inherited */"
    echo "package $pkg;"
    echo "public final class R {"
    echo "    private R() {}"
    for k in $kinds; do echo "    public static final class $k extends $APP_PKG.R.$k {}"; done
    echo "}"
  } > "$f"
done

# sanity check: every <pkg>.R$<type> that library bytecode refers to is about to exist
known=" $APP_PKG $(echo $libpkgs) "
{ grep -rhoaE '[a-z][a-zA-Z0-9_/]*/R\$[a-z]+' --include='*.class' "$OUT/classes" || true; } | sort -u |
while IFS='$' read -r p t; do
  pk=${p%/R}; pk=${pk//\//.}
  [ "$pk" = android ] && continue
  case "$known" in *" $pk "*) ;; *) echo "[aapt] WARNING: bytecode uses $pk.R\$$t but no R is generated for $pk" >&2; continue;; esac
  grep -qx "$t" <<<"$kinds" || echo "[aapt] WARNING: bytecode uses $pk.R\$$t but there is no resource of type $t" >&2
done

# ---- 5a. BuildConfig for the app package (AARs ship their own BuildConfig inside classes.jar)
mattr() { tr '\n' ' ' < "$MANIFEST" | sed -n "s/.*<manifest[^>]*android:$1=\"\([^\"]*\)\".*/\1/p"; }
vcode=$(mattr versionCode); vname=$(mattr versionName)
cat > "$GEN/${APP_PKG//.//}/BuildConfig.java" <<EOF
/* generated by build-android-res.sh (what AGP's generateBuildConfig would write) */
package $APP_PKG;
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$APP_PKG";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = ${vcode:-1};
    public static final String VERSION_NAME = "${vname:-1.0}";
}
EOF

# ---- 5b. Robolectric: com/android/tools/test_config.properties (binary resources mode).
#          Robolectric 4.18 reads exactly these three keys (assets come from the .ap_).
cat > "$CFG_DIR/test_config.properties" <<EOF
# generated by build-android-res.sh; read by Robolectric's DefaultManifestFactory
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
