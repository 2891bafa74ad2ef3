/*
 * Runs the SQL statements against a fresh in-memory SQLite database. `open` builds the tables and
 * city rows, then `main` runs the city queries, saves keywords and two history rows, reads them
 * back and deletes them. `prepare` binds each argument as a string to positions 1..n, and `query`
 * and `update` wrap it for reads and writes. `rows` and `print` turn a result into text lines.
 * `rows` closes each result set it gets, which through `closeOnCompletion` also closes a statement
 * made by `query`.
 */
package com.valleren.industry.search2c9480b750c5d6120150d13cbdfd0675.sqlite;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A caller of SQL on an in-memory SQLite database (sqlite-jdbc). Arguments: a word to search the
 * cities for, then keywords to save.
 */
public class Example {
	static final String INSERT_SEARCH = "INSERT INTO search(keyword) VALUES(?)";
	/**
	 * Nine placeholders, filled in order from the nine strings passed to `update`; every field,
	 * the id and price included, is bound as text.
	 */
	static final String INSERT_HISTORY = "INSERT INTO history(id,type,url,title,content,name,price,img,time) VALUES(?,?,?,?,?,?,?,?,?)";

	public static void main(String[] args) throws SQLException {
		if (args.length == 0) {
			System.err.println("usage: Example WORD [KEYWORD...]");
			return;
		}
		// Both resources close at the end in reverse order, and with an in-memory database all
		// tables and rows go with the connection.
		try (Connection db = open(); Statement st = db.createStatement()) {
			System.out.println("Hot cities:");
			print(st.executeQuery(SQL.SELECT_HOTCITY));

			System.out.println("Cities whose name or province contains " + args[0] + ":");
			// The word is wrapped in % and passed twice, once for each placeholder of
			// `SELECT_CITY`; for the word 州 both values are %州%.
			print(query(db, SQL.SELECT_CITY, "%" + args[0] + "%", "%" + args[0] + "%"));

			// Starts at 1 because `args[0]` is the search word; each later argument becomes its
			// own search row, duplicates included.
			for (int i = 1; i < args.length; i++) {
				update(db, INSERT_SEARCH, args[i]);
			}
			System.out.println("Saved keywords:");
			print(st.executeQuery(SQL.SELECT_SEARCH));

			update(db, INSERT_HISTORY, "1001", "shop", "/shop/1001", "老码头火锅", "九宫格锅底", "老码头", "88", "1001.png", "2026-12-16 12:00");
			update(db, INSERT_HISTORY, "1002", "news", "/news/1002", "明日天气", "多云转晴", "天气预报", "0", "1002.png", "2026-12-16 18:30");
			System.out.println("History:");
			print(st.executeQuery(SQL.SELECT_HISTORY));
			System.out.println("History titled 明日天气:");
			print(query(db, SQL.SELECT_HISTORY_BYID, "明日天气"));

			st.executeUpdate(SQL.DELETE_SEARCH);
			st.executeUpdate(SQL.DELETE_HISTORY);
			// `print` consumes and closes the rows before returning their count, which goes into
			// the message.
			System.out.println("After DELETE_SEARCH, search holds " + print(st.executeQuery(SQL.SELECT_SEARCH)) + " rows");
			System.out.println("After DELETE_HISTORY, history holds " + print(st.executeQuery(SQL.SELECT_HISTORY)) + " rows");
		}
	}

	/** Opens an in-memory database with the three tables made and the built-in cities in place. */
	static Connection open() throws SQLException {
		// Each call makes a separate database, so every caller starts from the same fresh state.
		Connection db = DriverManager.getConnection("jdbc:sqlite::memory:");
		try (Statement st = db.createStatement()) {
			st.executeUpdate(SQL.CREATE_CITY_TABLE);
			st.executeUpdate(SQL.CREATE_SEARCH_TABLE);
			st.executeUpdate(SQL.CREATE_HISTORY_TABLE);
			st.executeUpdate(SQL.INSERT_CITY);
		}
		return db;
	}

	static PreparedStatement prepare(Connection db, String sql, String... values) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		// JDBC parameter indexes are 1-based, hence i + 1.
		for (int i = 0; i < values.length; i++) {
			ps.setString(i + 1, values[i]);
		}
		return ps;
	}

	static ResultSet query(Connection db, String sql, String... values) throws SQLException {
		PreparedStatement ps = prepare(db, sql, values);
		// The statement closes itself once its result set is closed, as `rows` does, so callers
		// only need to read the result.
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	static void update(Connection db, String sql, String... values) throws SQLException {
		try (PreparedStatement ps = prepare(db, sql, values)) {
			ps.executeUpdate();
		}
	}

	/** Reads each row, its columns joined by " | ", and closes the rows. */
	static List<String> rows(ResultSet rs) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (rs) {
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int c = 1; c <= columns; c++) {
					// The separator goes before every column but the first, so columns a and b
					// read "a | b"; a SQL null appends as the text null.
					row.append(c > 1 ? " | " : "").append(rs.getString(c));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** Prints each row and returns how many there were. */
	static int print(ResultSet rs) throws SQLException {
		List<String> rows = rows(rs);
		rows.forEach(row -> System.out.println("  " + row));
		return rows.size();
	}
}
