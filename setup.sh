#!/usr/bin/env bash
# Installs what the build needs when it is missing (Debian's aapt and android-framework-res, MariaDB),
# starts MariaDB when it is not running and loads the game server's database.
set -euo pipefail
cd "$(dirname "$0")"

need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
[ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y "${need[@]}"
fi

if ! mariadb-admin -uroot ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
  for _ in $(seq 60); do mariadb-admin -uroot ping >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb -uroot < src/main/sql/adivinados.sql
