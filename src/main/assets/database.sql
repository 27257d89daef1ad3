CREATE TABLE category (id INT PRIMARY KEY, is_main INT);
CREATE TABLE layers (id INT PRIMARY KEY, name VARCHAR, title VARCHAR, type VARCHAR, flag INT, `table` VARCHAR, icon VARCHAR);
CREATE TABLE layers_categories (layer_id INT, category_id INT, `order` INT, start_date TIMESTAMP, end_date TIMESTAMP);
CREATE TABLE points (id INT PRIMARY KEY, layer_id INT, geometry GEOMETRY, title VARCHAR, description VARCHAR,
    player_id INT, player_name VARCHAR, editor_id INT, editor_name VARCHAR, is_transparent BOOLEAN,
    server_id INT, `group` INT, is_validate INT, is_trap INT);
CREATE VIEW VIEW_POINTS_DATA AS SELECT points.*, layers.type, layers.name FROM points JOIN layers ON layers.id = points.layer_id;

INSERT INTO category VALUES (10000, 1), (20000, 1), (30000, 0);

INSERT INTO layers VALUES
    (1, 'پارکینگ‌ها', 'پارکینگ‌های عمومی', 'point', 1, 'parking', 'parking'),
    (2, 'دوربین‌های ترافیکی', 'دوربین‌های نظارت تصویری', 'online', 9, '__camera', 'marker'),
    (3, 'رویدادها', 'رویدادهای ترافیکی', 'online', 8, '__event', 'marker'),
    (4, 'طرح ترافیک', 'محدوده طرح ترافیک', 'traffic_zone', 4, 'traffic_zone', NULL),
    (5, 'طرح زوج و فرد', 'محدوده زوج و فرد', 'point', 3, 'odd_even', 'odd_even'),
    (6, 'هتل‌ها', 'هتل‌ها و اقامتگاه‌ها', 'point', 0, 'hotel', 'hotel'),
    (7, 'موزه‌ها', 'موزه‌ها و بناهای تاریخی', 'point', 0, 'museum', 'museum'),
    (8, 'جایگاه‌های سوخت', 'جایگاه‌های سوخت', 'point', -1, 'gas', 'gas'),
    (9, 'بیمارستان‌ها', 'بیمارستان‌ها و درمانگاه‌ها', 'point', -1, 'hospital', 'hospital'),
    (10, 'نمایشگاه پاییزه', 'نمایشگاه پاییزه ۱۳۹۹', 'point', -1, 'fair', 'marker'),
    (11, 'نقاط کنترلی', 'نقاط کنترلی', 'point', -1, 'checkpoint', 'marker'),
    (1001, 'لایه آزمایشی', 'لایه آزمایشی', 'point', -1, 'test_layer', 'marker');

INSERT INTO layers_categories VALUES
    (1, 10000, 1, NULL, NULL), (2, 10000, 2, NULL, NULL), (3, 10000, 3, NULL, NULL), (4, 10000, 4, NULL, NULL),
    (5, 10000, 5, NULL, NULL), (6, 20000, 1, NULL, NULL), (7, 20000, 2, NULL, NULL), (8, 30000, 1, NULL, NULL),
    (9, 30000, 2, '2020-01-01', NULL), (10, 30000, 3, '2020-09-01', '2020-10-01'), (11, 30000, 4, NULL, NULL),
    (1001, 30000, 5, NULL, NULL);

INSERT INTO points VALUES
    (1, 1, 'POINT (5566431 4339176)', 'پارکینگ سبزه میدان', 'طبقاتی، ۲۴ ساعته', 7, 'علی', 3, 'مریم', FALSE, 501, 1, 1, 0),
    (2, 1, 'POINT (5567088 4337837)', 'پارکینگ خیابان فردوسی', NULL, 7, 'علی', 3, 'مریم', TRUE, 502, 1, 0, 0),
    (3, 1, 'POINT (5566900 4338100)', 'پارکینگ آزمایشی', NULL, 0, NULL, 0, NULL, FALSE, 503, 0, 0, 1),
    (4, 5, 'POINT (5566500 4339000)', 'ورودی محدوده زوج و فرد', NULL, 0, NULL, 0, NULL, FALSE, 504, 0, 1, 0),
    (5, 6, 'POINT (5564861 4340599)', 'هتل البرز', 'سه ستاره', 0, NULL, 0, NULL, FALSE, 505, 2, 1, 0),
    (6, 6, 'POINT (5565400 4339900)', 'هتل ایران', NULL, 0, NULL, 0, NULL, FALSE, 506, 2, 1, 0),
    (7, 7, 'POINT (5566100 4339500)', 'کاخ چهلستون', 'موزه خوشنویسی', 0, NULL, 0, NULL, FALSE, 507, 2, 1, 0),
    (8, 8, 'POINT (5567500 4338500)', 'جایگاه سوخت آزادی', NULL, 0, NULL, 0, NULL, FALSE, 508, 3, 1, 0),
    (9, 8, 'POINT (5565000 4337500)', 'جایگاه سوخت نوروزیان', NULL, 0, NULL, 0, NULL, FALSE, 509, 3, 1, 0),
    (10, 9, 'POINT (5566800 4339800)', 'بیمارستان بوعلی', NULL, 0, NULL, 0, NULL, FALSE, 510, 4, 1, 0),
    (11, 10, 'POINT (5566000 4338000)', 'محل نمایشگاه', NULL, 0, NULL, 0, NULL, FALSE, 511, 0, 1, 0),
    (12, 11, 'POINT (5566200 4338200)', 'نقطه کنترلی', NULL, 0, NULL, 0, NULL, FALSE, 512, 0, 1, 1),
    (13, 1001, 'POINT (5566300 4338300)', 'نقطه آزمایشی', NULL, 0, NULL, 0, NULL, FALSE, 513, 0, 1, 0);
