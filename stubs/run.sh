#!/usr/bin/env bash
# Starts the stand-ins (API 8085, ViaCEP 8086, geocoder 8087 on 127.0.0.1) and waits; Ctrl+C stops them.
set -euo pipefail
STUBS="$(cd "$(dirname "$0")" && pwd)"
M2="${HOME}/.m2/repository"
GSON="$M2/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar"
ZXING="$M2/com/google/zxing/core/3.5.3/core-3.5.3.jar"
[ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.11.0
[ -f "$ZXING" ] || mvn -q dependency:get -Dartifact=com.google.zxing:core:3.5.3
OUT="${TMPDIR:-/tmp}/stubs-out"
mkdir -p "$OUT"
javac -nowarn -d "$OUT" -cp "$GSON:$ZXING" "$STUBS"/server/stubs/*.java
exec java -Dstubs.dir="$STUBS" -cp "$OUT:$GSON:$ZXING" stubs.StubServers
