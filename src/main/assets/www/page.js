// The market screens' pages: each shows what its screen hands over through the JS bridge
// ("hotStock" for stock pages, "financialReport" for a report); the screen calls requestData()
// again on refresh.
function requestData() {
	var out = document.getElementById('content');
	if (window.hotStock) {
		out.textContent = hotStock.returnStockName() + ' (' + hotStock.returnStockCode() + ')';
	} else if (window.financialReport) {
		var url = financialReport.returnReqURL();
		url += (url.indexOf('?') < 0 ? '?' : '&') + 'usertoken=' + financialReport.returnUserToken()
			+ '&userid=' + financialReport.returnUserId();
		var xhr = new XMLHttpRequest();
		xhr.onreadystatechange = function () {
			if (xhr.readyState == 4) {
				out.textContent = xhr.status == 200 ? xhr.responseText : '暂无数据';
			}
		};
		xhr.open('GET', url, true);
		xhr.send(null);
	}
}
