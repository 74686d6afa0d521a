#!/usr/bin/env bash
# Starts the stand-in switch (see StandInSwitch.java): its serial console on a
# socat pair of pseudo-terminals in target/serial (the program's end is
# target/serial/ttyEZ0), its UDP side on 127.0.0.1:52357 and its web server on
# its IPv4 address. Arguments are key=value starting values, e.g. ip=127.0.0.2.
# Run from the project root after `mvn -B -q package -DskipTests`.
set -eu
mkdir -p target/serial
rm -f target/serial/switch target/serial/ttyEZ0
socat pty,raw,echo=0,link=target/serial/switch pty,raw,echo=0,link=target/serial/ttyEZ0 &
SOCAT=$!
trap 'kill $SOCAT 2>/dev/null' EXIT
for i in $(seq 50); do [ -e target/serial/switch ] && [ -e target/serial/ttyEZ0 ] && break; sleep 0.1; done
java -cp 'target/install/lib/*' standin.StandInSwitch console=target/serial/switch "$@"
