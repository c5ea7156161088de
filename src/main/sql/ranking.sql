-- Ranking server schema (MySQL / MariaDB), table names as VocaloSweeperApplication gives them.
CREATE TABLE IF NOT EXISTS vocalosweeper_ranking (
	account VARCHAR(255) NOT NULL,
	point BIGINT NOT NULL,
	time DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS vocalosweeper_user (
	account VARCHAR(255) NOT NULL PRIMARY KEY,
	name VARCHAR(255) NOT NULL,
	old INT,
	isMale INT NOT NULL
);
