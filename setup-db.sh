#!/usr/bin/env bash
# Installs and starts the local MariaDB server, creates the program's database and user, and loads the schema.
# Running it again does no harm.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS library;
CREATE USER IF NOT EXISTS 'library'@'localhost' IDENTIFIED BY 'library';
GRANT ALL PRIVILEGES ON library.* TO 'library'@'localhost';
SQL
mariadb library <src/main/resources/schema.sql
