#!/usr/bin/env bash
# Packs src/main/res with the ids that the committed R.java gives (public.xml pins them).
# $1 = framework-res.apk, $2 = output folder (default target/res), $3 = manifest (default the app's).
# Run from the project's root (exec-maven-plugin does).
set -euo pipefail
FW=$1; T=${2:-target/res}; M=${3:-src/main/AndroidManifest.xml}; R=src/main/java/com/welrirex/app/R.java
rm -rf "$T"; mkdir -p "$T/sym" "$T/pin/values"
aapt package -f -M "$M" -S src/main/res -I "$FW" -J "$T/sym" --output-text-symbols "$T/sym"
awk 'FNR==NR { if ($0 ~ /public static final class/) { c=$5 } else if (match($0, /int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/)) {
         split(substr($0, RSTART+4, RLENGTH-4), p, /[ =]+/); id[c "/" p[1]]=p[2] } next }
     $1=="int" && $2!="styleable" { k=$2 "/" $3; if (!(k in id)) { print "no id in R.java for " k > "/dev/stderr"; next }
       if ($2=="id") print "  <item type=\"id\" name=\"" $3 "\"/>"; print "  <public type=\"" $2 "\" name=\"" $3 "\" id=\"" id[k] "\"/>" }' \
  "$R" "$T/sym/R.txt" > "$T/pin/values/body"
{ echo '<resources>'; cat "$T/pin/values/body"; echo '</resources>'; } > "$T/pin/values/public.xml"; rm "$T/pin/values/body"
aapt package -f -M "$M" -S src/main/res -S "$T/pin" --auto-add-overlay -I "$FW" $([ -d src/main/assets ] && echo -A src/main/assets) -F "$T/resources.ap_"
