/*
 * Checks the SQL constants against a database made by `Example.open` before each test and closed
 * after it, so no rows written in one test reach another. Results are read as the " | "-joined
 * strings from `Example.rows`, which lets assertions compare whole rows or split them on the
 * separator. The cases cover the built-in city list, the hot-city flag, search by name or
 * province, and saving and clearing keywords and history.
 */
package com.valleren.industry.search2c9480b750c5d6120150d13cbdfd0675.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SQLTest {
	private Connection db;

	@Before
	public void open() throws SQLException {
		db = Example.open();
	}

	@After
	public void close() throws SQLException {
		db.close();
	}

	private List<String> query(String sql, String... values) throws SQLException {
		// Goes through `Example` so the result and its statement are closed once the rows are
		// read.
		return Example.rows(Example.query(db, sql, values));
	}

	private List<String> searchCities(String word) throws SQLException {
		// Same binding as `Example.main`: the word wrapped in % for each of the two placeholders.
		return query(SQL.SELECT_CITY, "%" + word + "%", "%" + word + "%");
	}

	@Test
	public void cityTableHoldsTheBuiltInList() throws SQLException {
		assertEquals(360, query("SELECT * FROM city").size());
		assertEquals(Arrays.asList("黑龙江 | 哈尔滨 | 101050101 | 0"), query(SQL.SELECT_CITY, "哈尔滨", "哈尔滨"));
		// The inner SELECT finds the code of 宣城 and the outer one returns every row with that
		// code, here just one.
		assertEquals(Arrays.asList("安徽 | 宣城 | 101221401 | 0"),
				query("SELECT * FROM city WHERE citycode=(SELECT citycode FROM city WHERE cityname=?)", "宣城"));
	}

	@Test
	public void hotCitiesAreTheTwentyOneMarked() throws SQLException {
		List<String> names = new ArrayList<>();
		for (String row : query(SQL.SELECT_HOTCITY)) {
			// Hot cities carry 1 in the last column; index 1 of the split row is the city name.
			assertTrue(row, row.endsWith(" | 1"));
			names.add(row.split(" \\| ")[1]);
		}
		// Both lists are sorted in natural order (a null comparator), so the check ignores the
		// order the query returns.
		names.sort(null);
		List<String> expected = Arrays.asList("北京", "上海", "天津", "重庆", "香港", "澳门", "台湾", "沈阳", "郑州", "武汉",
				"长沙", "济南", "南京", "太原", "西安", "成都", "昆明", "杭州", "厦门", "广州", "深圳");
		expected.sort(null);
		assertEquals(expected, names);
	}

	@Test
	public void citySearchMatchesNameOrProvince() throws SQLException {
		List<String> byName = searchCities("州");
		assertTrue(byName.contains("广东 | 广州 | 101280101 | 1"));
		// Matches on the province alone: 贵州 contains 州 while 贵阳 does not.
		assertTrue(byName.contains("贵州 | 贵阳 | 101260101 | 0"));
		for (String row : byName) {
			String[] columns = row.split(" \\| ");
			assertTrue(row, columns[0].contains("州") || columns[1].contains("州"));
		}
		List<String> byProvince = searchCities("黑龙江");
		assertEquals(13, byProvince.size());
		for (String row : byProvince) {
			assertTrue(row, row.startsWith("黑龙江 | "));
		}
		// A word found in no name or province gives an empty list.
		assertEquals(0, searchCities("纽约").size());
	}

	@Test
	public void keywordsAreListedThenCleared() throws SQLException {
		// The repeated keyword shows that duplicates are kept as separate rows.
		for (String keyword : new String[] { "火锅", "天气", "火锅" }) {
			Example.update(db, Example.INSERT_SEARCH, keyword);
		}
		List<String> keywords = query(SQL.SELECT_SEARCH);
		keywords.sort(null);
		// Sorted by char code, 天 comes before 火.
		assertEquals(Arrays.asList("天气", "火锅", "火锅"), keywords);
		Example.update(db, SQL.DELETE_SEARCH);
		assertEquals(0, query(SQL.SELECT_SEARCH).size());
	}

	/**
	 * Two fixed rows shared by the history tests; the second one's title is the one searched for
	 * below.
	 */
	private void addHistory() throws SQLException {
		Example.update(db, Example.INSERT_HISTORY, "1001", "shop", "/shop/1001", "老码头火锅", "锅底", "老码头", "88", "a.png", "2026-12-16 12:00");
		Example.update(db, Example.INSERT_HISTORY, "1002", "news", "/news/1002", "明日天气", "多云", "天气", "0", "b.png", "2026-12-16 18:30");
	}

	@Test
	public void historyIsListedThenCleared() throws SQLException {
		addHistory();
		List<String> history = query(SQL.SELECT_HISTORY);
		history.sort(null);
		assertEquals(Arrays.asList("1001 | shop | /shop/1001 | 老码头火锅 | 锅底 | 老码头 | 88 | a.png | 2026-12-16 12:00",
				"1002 | news | /news/1002 | 明日天气 | 多云 | 天气 | 0 | b.png | 2026-12-16 18:30"), history);
		Example.update(db, SQL.DELETE_HISTORY);
		assertEquals(0, query(SQL.SELECT_HISTORY).size());
	}

	@Test
	public void historyByIdMatchesTheWholeTitleOnly() throws SQLException {
		addHistory();
		assertEquals(Arrays.asList("1002 | news | /news/1002 | 明日天气 | 多云 | 天气 | 0 | b.png | 2026-12-16 18:30"),
				query(SQL.SELECT_HISTORY_BYID, "明日天气"));
		// Neither the id nor part of the title finds the row; only the whole title 明日天气 matches.
		assertEquals(0, query(SQL.SELECT_HISTORY_BYID, "1002").size());
		assertEquals(0, query(SQL.SELECT_HISTORY_BYID, "天气").size());
	}
}
