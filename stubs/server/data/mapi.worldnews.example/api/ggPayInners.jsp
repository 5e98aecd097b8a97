{"code":0,"msg":"","data":{
  "goodsDesc":"Choose your subscription",
  "goodsList":[
    {"id":201,"desc":"Monthly","info":"Unlimited access","flag":"","innerId":"com.weldavik.sub.monthly","innerType":"subsData","kind":0,
     "sdesc":"<p>Every article, podcast and gallery. Cancel any time in the store.</p>",
     "ldesc":"<p>Billed monthly by the store. See the <a href=\"https://www.northwind-intl.example/htmls/terms.html\">terms</a> and the <a href=\"https://www.northwind-intl.example/htmls/privacy.html\">privacy policy</a>.</p>",
     "innerRelationGoodsList":[]},
    {"id":202,"desc":"Annual","info":"Unlimited access","flag":"Best value","innerId":"com.weldavik.sub.annual","innerType":"subsData","kind":0,
     "sdesc":"<p>The first year at the introductory price, then the yearly price.</p>",
     "ldesc":"<p>Billed yearly by the store. Moving up from Monthly replaces that plan at once.</p>",
     "innerRelationGoodsList":["com.weldavik.sub.monthly"]},
    {"id":203,"desc":"Student","info":"For verified students","flag":"Student","innerId":"com.weldavik.sub.student","innerType":"subsData","kind":1,
     "sdesc":"<p>For students with a verified student account.</p>",
     "ldesc":"<p>Billed monthly by the store while the student account is verified.</p>",
     "innerRelationGoodsList":[]}
  ]}}
