#!/bin/bash
# Installs what the build needs (aapt, the framework resources, MariaDB) when missing, then starts the
# ranking server: MariaDB on 127.0.0.1:3307 with database android, FrameworkConst's user, and the
# schema in src/main/sql/ranking.sql. Running it again is harmless.
set -euo pipefail
cd "$(dirname "$0")"
DB_USER=DB_USER
DB_PASSWORD=DB_PASSWORD
if ! command -v aapt >/dev/null || ! command -v mariadbd >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res mariadb-server >/dev/null
fi
D=/tmp/mariadb-3307
mkdir -p "$D"
chown mysql:mysql "$D"
[ -d "$D/data/mysql" ] || mariadb-install-db --user=mysql --datadir="$D/data" --auth-root-authentication-method=socket --skip-test-db >"$D/install.log" 2>&1
if ! mariadb-admin --no-defaults --socket="$D/sock" -uroot ping >/dev/null 2>&1; then
	setsid nohup mariadbd --no-defaults --user=mysql --datadir="$D/data" --socket="$D/sock" --pid-file="$D/pid" \
		--port=3307 --bind-address=127.0.0.1 --skip-name-resolve \
		--character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci >"$D/server.log" 2>&1 </dev/null &
fi
for i in $(seq 1 60); do
	mariadb-admin --no-defaults --socket="$D/sock" -uroot ping >/dev/null 2>&1 && break
	sleep 1
done
mariadb --no-defaults --socket="$D/sock" -uroot <<SQL
CREATE DATABASE IF NOT EXISTS android;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON android.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON android.* TO '$DB_USER'@'127.0.0.1';
SQL
mariadb --no-defaults --socket="$D/sock" -uroot android <src/main/sql/ranking.sql
