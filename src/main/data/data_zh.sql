-- Applied over data_en.sql for the Chinese database.
UPDATE champion SET name = '奧瑞爾', title = '黎明之刃' WHERE key = '1';
UPDATE champion SET name = '布拉卡', title = '石之守衛' WHERE key = '2';
UPDATE champion SET name = '辛妲', title = '餘燼賢者' WHERE key = '3';
UPDATE champion SET name = '黃昏', title = '無聲之箭' WHERE key = '4';
UPDATE champion SET name = '艾洛雯', title = '潮汐歌者' WHERE key = '5';
UPDATE items SET name = '迅捷之靴' WHERE id = '1001';
UPDATE summoner SET name = '閃現' WHERE id = 'SummonerBlink';
UPDATE runes8 SET name = '巫術之流' WHERE id = '8231';
